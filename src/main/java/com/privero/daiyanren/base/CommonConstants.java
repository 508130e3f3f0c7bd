/*
 * Shared string keys, the app folder under external storage with its apk and pictures subfolders,
 * and the keys and mode values for the forget and modify password flows.
 */
package com.privero.daiyanren.base;

import android.os.Environment;

/**
 * 通用常量
 */
public class CommonConstants {
	public static String KEY_VERSIONCODE = "versioncode";
	public static String KEY_INITDB = "initdb";
	public static String KEY_UUID = "uuid";
	public static final String KEY_HASREADEDGUIDE = "hasreadedguide";

	/**
	 * Evaluated once when the class loads, and both paths below build on it.
	 */
	public static final String ROOT = Environment.getExternalStorageDirectory()
			.getPath() + "/daiyanren";

	public static final String PATH_APK = ROOT + "/apk";
	public static final String PATH_PICTURES = ROOT + "/pictures";

	/**
	 * 忘记密码 重置密码
	 */
	public static final String KEY_COMMONINPUTTYPE = "commoninputtype";
	public static final String KEY_COMMONPARAM = "commonparam";
	public static final String KEY_RESETPASSWORDMODE = "resetpasswordmode";
	public static final int MODE_FORGET = 1;
	public static final int MODE_MODIFY = 2;

	public static final String KEY_DELTAMS = "deltams";
}
