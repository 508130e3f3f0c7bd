/*
 * Extends CommonResult with one BigDecimal, canWithdrawl, which passes through the accessors
 * unchanged, whatever its scale or nullness.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;

import java.math.BigDecimal;

public class ClaimResult extends CommonResult {

	private BigDecimal canWithdrawl;

	public BigDecimal getCanWithdrawl() {
		return canWithdrawl;
	}

	public void setCanWithdrawl(BigDecimal canWithdrawl) {
		this.canWithdrawl = canWithdrawl;
	}

}
