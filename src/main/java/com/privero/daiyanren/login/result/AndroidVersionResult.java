/*
 * Holds the latest version the server reports, which WelcomeActivity compares to the installed
 * one.
 */
package com.privero.daiyanren.login.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * 服务器上最新的 Android 版本
 */
public class AndroidVersionResult extends CommonResult {

	/**
	 * The update dialog appears only when this is greater than the installed versionCode.
	 */
	private int versionCode;
	private String versionName;
	private String downloadUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
