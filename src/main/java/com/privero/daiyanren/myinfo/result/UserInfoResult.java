/*
 * Holds the profile response, which wraps a UserInfo beside the shared status fields.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.UserInfo;

/**
 * 登录用户的个人信息
 */
public class UserInfoResult extends CommonResult {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
