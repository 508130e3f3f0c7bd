/*
 * Holds the upload response for a fans screenshot, which gives the stored image's url.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * 上传粉丝截图后截图的地址
 */
public class FansScreenshotResult extends CommonResult {

	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}
}
