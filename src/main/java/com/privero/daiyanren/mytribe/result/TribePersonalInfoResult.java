/*
 * Response with a tribe member's personal summary: grade text, total tribute and member count,
 * plus the common status fields from CommonResult. Unset fields keep Java defaults, so grade is
 * null and both numbers are zero.
 */
package com.privero.daiyanren.mytribe.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * 我的部落个人信息结果类
 */
public class TribePersonalInfoResult extends CommonResult {

	/**等级*/
	private String grade;
	/**总贡献值*/
	private double totalTribute;
	/**总人数*/
	private int totalMember;

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public double getTotalTribute() {
		return totalTribute;
	}

	public void setTotalTribute(double totalTribute) {
		this.totalTribute = totalTribute;
	}

	public int getTotalMember() {
		return totalMember;
	}

	public void setTotalMember(int totalMember) {
		this.totalMember = totalMember;
	}

}
