/*
 * Result object that adds two int counts, maxSharedCount and todaySharedCount, to CommonResult,
 * each with a getter and setter and each 0 until set; it never compares the two.
 */
package com.privero.daiyanren.taskcenter.result;

import com.privero.daiyanren.base.CommonResult;

public class MaxSharedCountResult extends CommonResult {
	private int maxSharedCount;
	private int todaySharedCount;
	public int getMaxSharedCount() {
		return maxSharedCount;
	}
	public void setMaxSharedCount(int maxSharedCount) {
		this.maxSharedCount = maxSharedCount;
	}
	public int getTodaySharedCount() {
		return todaySharedCount;
	}
	public void setTodaySharedCount(int todaySharedCount) {
		this.todaySharedCount = todaySharedCount;
	}
}
