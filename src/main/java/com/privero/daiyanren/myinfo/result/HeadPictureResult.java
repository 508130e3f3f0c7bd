/*
 * Holds the avatar-upload response, which gives the new avatar's url.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * 上传头像后头像的地址
 */
public class HeadPictureResult extends CommonResult {

	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}
}
