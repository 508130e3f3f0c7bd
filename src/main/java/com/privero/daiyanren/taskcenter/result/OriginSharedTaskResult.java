/*
 * Holds a shared task's image strings and share text; with no setters, the fields are only filled
 * reflectively, as Gson does.
 */
package com.privero.daiyanren.taskcenter.result;

import com.privero.daiyanren.base.CommonResult;

import java.util.List;

/**
 * 被分享任务的图片和分享语
 */
public class OriginSharedTaskResult extends CommonResult {

	private List<String> imageList;
	private String shareComment;

	public List<String> getImageList() {
		return imageList;
	}

	public String getShareComment() {
		return shareComment;
	}
}
