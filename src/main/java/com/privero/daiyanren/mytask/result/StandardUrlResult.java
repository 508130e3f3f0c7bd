/*
 * Holds an answer carrying one URL string on top of the base result fields.
 */
package com.privero.daiyanren.mytask.result;

import com.privero.daiyanren.base.CommonResult;

public class StandardUrlResult extends CommonResult {
	private String standardUrl;

	public String getStandardUrl() {
		return standardUrl;
	}

	public void setStandardUrl(String standardUrl) {
		this.standardUrl = standardUrl;
	}

}
