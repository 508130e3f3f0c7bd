/*
 * Feeds literal server answers through JsonUtils.parseToJavaBean and checks the filled result
 * beans through their getters. The first test covers nested lists, numbers too large for int and
 * decimal amounts. The second covers absent keys, the error field, and the null answers for null
 * or mistyped input. It runs under Robolectric so that the Android org.json classes work in a JVM
 * test.
 */
package com.privero.daiyanren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.login.result.AccessTokenResult;
import com.privero.daiyanren.models.MyTaskInfo;
import com.privero.daiyanren.mytask.result.MyTaskResult;
import com.privero.daiyanren.myinfo.result.ClaimResult;
import com.privero.daiyanren.myinfo.result.UserInfoResult;
import com.privero.daiyanren.taskcenter.result.TaskCenterResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The server's answers land on the result beans by field name, as the callers read them. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void answersMapOntoResultBeans() throws Exception {
		MyTaskResult tasks = JsonUtils.parseToJavaBean(new JSONObject("{\"result\":0,\"description\":\"ok\",\"count\":3,"
				+ "\"myTaskList\":[{\"consumedHistoryId\":9000000000,\"status\":4,\"sharedPay\":1.25,\"deadline\":1700000000000}]}"),
				MyTaskResult.class);
		assertEquals(0, tasks.getResult());
		assertEquals("ok", tasks.getDescription());
		assertNull(tasks.getError());
		assertEquals(3, tasks.getCount());
		MyTaskInfo task = tasks.getMyTaskList().get(0);
		// 9000000000 is beyond the int range, so this holds only if consumedHistoryId is read as a
		// long.
		assertEquals(9000000000L, task.getConsumedHistoryId());
		assertEquals(Integer.valueOf(4), task.getStatus());
		// BigDecimal.equals also compares scale, so the amount must come back with exactly the two
		// decimals written in the JSON.
		assertEquals(new BigDecimal("1.25"), task.getSharedPay());
		assertEquals(1700000000000L, task.getDeadline());

		TaskCenterResult list = JsonUtils.parseToJavaBean(new JSONObject("{\"result\":0,\"taskList\":[{\"id\":5,\"isEnd\":true,\"type\":2}]}"),
				TaskCenterResult.class);
		assertTrue(list.getTaskList().get(0).isEnd());
		assertEquals(Integer.valueOf(2), list.getTaskList().get(0).getType());

		// A non-zero result such as 406 does not stop the other fields from being filled, and 30.5
		// must keep its scale of 1 to pass the equals check.
		assertEquals(new BigDecimal("30.5"),
				JsonUtils.parseToJavaBean(new JSONObject("{\"result\":406,\"canWithdrawl\":30.5}"), ClaimResult.class).getCanWithdrawl());
	}

	@Test
	public void missingKeysKeepDefaultsAndErrorsShow() throws Exception {
		UserInfoResult user = JsonUtils.parseToJavaBean(new JSONObject("{\"result\":0,\"userInfo\":{\"account\":\"13800000000\",\"fansIsVerified\":true}}"),
				UserInfoResult.class);
		assertEquals("13800000000", user.getUserInfo().getAccount());
		assertTrue(user.getUserInfo().isFansIsVerified());
		// gender is absent from the JSON, so "0" can only be the bean's own default, which parsing
		// leaves in place.
		assertEquals("0", user.getUserInfo().getGender());

		AccessTokenResult token = JsonUtils.parseToJavaBean(new JSONObject("{\"access_token\":\"a\",\"refresh_token\":\"r\"}"), AccessTokenResult.class);
		assertEquals("a", token.getAccess_token());
		assertEquals("r", token.getRefresh_token());
		assertNull(token.getError());
		assertEquals("invalid_token",
				JsonUtils.parseToJavaBean(new JSONObject("{\"error\":\"invalid_token\"}"), CommonResult.class).getError());

		assertNull(JsonUtils.parseToJavaBean(null, CommonResult.class));
		// This also checks the String overload: a non-number for the int result field gives null
		// instead of an exception.
		assertNull(JsonUtils.parseToJavaBean("{\"result\":\"x\"}", CommonResult.class));
	}
}
