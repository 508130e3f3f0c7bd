/*
 * Tests StringUtil's validators and text helpers with inputs on either side of each rule: the
 * digit count and first digit of a mobile number, the password length, the dotted email domain,
 * null handling and truncation.
 */
package com.privero.daiyanren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks that the account screens rest on. */
public class StringUtilTest {

	@Test
	public void accountIsAnElevenDigitMobileNumber() {
		assertTrue(StringUtil.isAccount("13800000000"));
		assertFalse(StringUtil.isAccount("1380000000"));
		assertFalse(StringUtil.isAccount("23800000000"));
		assertFalse(StringUtil.isAccount("1380000000a"));
		assertFalse(StringUtil.isAccount(null));
	}

	@Test
	public void passwordHasSixToSixteenCharacters() {
		assertTrue(StringUtil.isPassword("123456"));
		assertTrue(StringUtil.isPassword("abcdefghij123456"));
		assertFalse(StringUtil.isPassword("12345"));
		assertFalse(StringUtil.isPassword("abcdefghij1234567"));
		// At seven characters this passes on length alone, so the failure shows that a space is
		// refused.
		assertFalse(StringUtil.isPassword("123 456"));
	}

	@Test
	public void alipayAccountIsMobileOrEmail() {
		assertTrue(StringUtil.isEmail("a.b@pay.example.com"));
		assertFalse(StringUtil.isEmail("a@b"));
		assertTrue(StringUtil.isMobile("13900000000"));
	}

	@Test
	public void emptinessEqualityAndOmission() {
		assertTrue(StringUtil.isNull(""));
		assertFalse(StringUtil.isVisibleStr(" \t"));
		assertTrue(StringUtil.isEqual(null, null));
		// null equals only null, never the empty string.
		assertFalse(StringUtil.isEqual(null, ""));
		// The 7-character title is cut to its first 4 characters and "..." is added; the
		// 3-character title below fits within 4 and comes back unchanged.
		assertEquals("代言人任...", StringUtil.getOmittedString("代言人任务标题", 4));
		assertEquals("短标题", StringUtil.getOmittedString("短标题", 4));
	}
}
