/*
 * Integer result codes grouped by feature. 0 means success, and negatives cover system, parameter,
 * token, appkey and signature errors. Positive blocks cover login, registration, password, grab,
 * fan upload, image upload and withdrawal outcomes.
 */
package com.privero.daiyanren.base;

/**
 * 结果编码静态类
 * 
 */
public class ResultCode {
	// 系统错误
	public static final int OK = 0;
	public static final int SYSTEM_ERROR = -1;
	public static final int PARAM_ERROR = -2;
	public static final int MISSING_TOKEN = -3;
	public static final int MISSING_APPKEY = -4;
	public static final int MISSING_SIGN = -5;
	public static final int INVALID_TOKEN = -6;
	public static final int INVALID_APPKEY = -7;
	public static final int INVALID_SIGN = -8;

	// 登录
	public static final int LOGIN_FAILURE = 100;

	// 注册
	public static final int REGISTER_EXIST = 101;
	public static final int VERIFYCODE_HASSENDINMINUTE = 102;
	public static final int VERIFYCODE_SENDFAILURE = 103;
	public static final int VERIFYCODE_ERROR = 104;
	public static final int REGISTER_RECOMMANDISNULL = 105;
	public static final int REGISTER_RECOMMANDNOTEXIST = 106;

	// 忘记密码
	public static final int FORGET_NOTEXISTED = 107;

	// 抓去信息
	public static final int GRAB_HASSHARED = 200;
	public static final int GRAB_FINISHED = 201;
	public static final int GRAB_NOTALLOW = 202;
	public static final int GRAB_DEVICEEXISTED = 203;

	// 粉丝上传
	public static final int FANSUPLOAD_UUIDEXISTED = 404;
	public static final int FANSUPLOAD_HASUPLOAD = 405;

	/**
	 * 图片上传
	 */
	public static final int UPLOAD_FILESIZEOVER = 300;
	public static final int UPLOAD_ISNOTIMAGE = 301;
	public static final int UPLOAD_HASUPLOAD = 302;

	/**
	 * 提现
	 */
	public static final int WITHDRAWL_LESSMIN = 400;
	public static final int WITHDRAWL_EXCEEDBALANCE = 401;
	public static final int WITHDRAWL_TELEPHONE_NOTTENMULTIPLE = 402;
	/**
	 * Values are distinct across all groups, but the blocks are not contiguous. 403 and 406 sit
	 * here while 404 and 405 are the fan upload codes, so check every group before adding a value.
	 */
	public static final int OLD_PASSWORD_WRONG = 403;
	public static final int WITHDRAWL_WRONGPASSWORD=406;
}
