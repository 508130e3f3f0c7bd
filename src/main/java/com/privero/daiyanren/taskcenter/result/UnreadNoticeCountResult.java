/*
 * Result object that adds an unreadNoticeCount int to CommonResult; it stays 0 until
 * setUnreadNoticeCount is called.
 */
package com.privero.daiyanren.taskcenter.result;

import com.privero.daiyanren.base.CommonResult;

public class UnreadNoticeCountResult extends CommonResult {
	private int unreadNoticeCount;

	public int getUnreadNoticeCount() {
		return unreadNoticeCount;
	}

	public void setUnreadNoticeCount(int unreadNoticeCount) {
		this.unreadNoticeCount = unreadNoticeCount;
	}

}
