/*
 * Holds the response with the user's total income, kept as an exact BigDecimal.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;

import java.math.BigDecimal;

/**
 * 总收入
 */
public class TotalIncomeResult extends CommonResult {

	private BigDecimal total;

	public BigDecimal getTotal() {
		return total;
	}
}
