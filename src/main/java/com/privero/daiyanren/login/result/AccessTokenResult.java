/*
 * Holds the token-request response: the access and refresh tokens, with the shared status fields
 * inherited.
 */
package com.privero.daiyanren.login.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * oauth/token 的返回：成功时有两个 Token，失败时 error 有值
 */
public class AccessTokenResult extends CommonResult {

	private String access_token;
	private String refresh_token;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}
}
