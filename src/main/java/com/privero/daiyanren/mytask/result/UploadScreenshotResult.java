/*
 * Holds the task-screenshot upload response, which gives the stored image's url.
 */
package com.privero.daiyanren.mytask.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * 上传任务截图后截图的地址
 */
public class UploadScreenshotResult extends CommonResult {

	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}
}
