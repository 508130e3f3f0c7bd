/*
 * Holds one income-ranking entry: avatar, user name and income. The income is a BigDecimal, so the
 * amount is exact.
 */
package com.privero.daiyanren.models;

import java.math.BigDecimal;

/**
 * 收入排行的一行
 */
public class IncomeRankingInfo {

	private String headPicture;
	private String userName;
	private BigDecimal income;

	public String getHeadPicture() {
		return headPicture;
	}

	public String getUserName() {
		return userName;
	}

	public BigDecimal getIncome() {
		return income;
	}
}
