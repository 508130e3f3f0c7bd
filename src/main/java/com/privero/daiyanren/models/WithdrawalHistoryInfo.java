/*
 * Holds one withdrawal-history entry: type, time, status and an amount kept as an exact
 * BigDecimal.
 */
package com.privero.daiyanren.models;

import java.math.BigDecimal;

/**
 * 提现记录的一行
 */
public class WithdrawalHistoryInfo {

	private String type;
	private String withdrawalTime;
	private BigDecimal amount;
	private String status;

	public String getType() {
		return type;
	}

	public String getWithdrawalTime() {
		return withdrawalTime;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}
}
