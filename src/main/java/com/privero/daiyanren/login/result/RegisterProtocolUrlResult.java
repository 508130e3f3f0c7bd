/*
 * Holds a protocol URL string on top of whatever CommonResult carries, through one getter and
 * setter pair.
 */
package com.privero.daiyanren.login.result;

import com.privero.daiyanren.base.CommonResult;

public class RegisterProtocolUrlResult extends CommonResult {
	private String protocolUrl;

	public String getProtocolUrl() {
		return protocolUrl;
	}

	public void setProtocolUrl(String protocolUrl) {
		this.protocolUrl = protocolUrl;
	}
}
