/*
 * Result object that adds one boolean flag, shareToWechat, to CommonResult; it is false until set,
 * because a Java boolean field defaults to false.
 */
package com.privero.daiyanren.taskcenter.result;

import com.privero.daiyanren.base.CommonResult;

public class GrabTaskResult extends CommonResult {
    private boolean shareToWechat;

	public boolean isShareToWechat() {
		return shareToWechat;
	}

	public void setShareToWechat(boolean shareToWechat) {
		this.shareToWechat = shareToWechat;
	}
}
