/*
 * Extends CommonResult with one BankCardAndAlipayInfo value, which the setter stores and the
 * getter returns without checks, null included.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.BankCardAndAlipayInfo;

public class BankCardAndAlipayResult extends CommonResult {

	private BankCardAndAlipayInfo bankCardAndAlipayInfo;

	public BankCardAndAlipayInfo getBankCardAndAlipayInfo() {
		return bankCardAndAlipayInfo;
	}

	public void setBankCardAndAlipayInfo(BankCardAndAlipayInfo bankCardAndAlipayInfo) {
		this.bankCardAndAlipayInfo = bankCardAndAlipayInfo;
	}

}
