/*
 * Result object that adds one banner tip string, with getter and setter, to what CommonResult
 * carries.
 */
package com.privero.daiyanren.taskcenter.result;

import com.privero.daiyanren.base.CommonResult;

public class BannerTipResult extends CommonResult {
	private String bannerTip;

	public String getBannerTip() {
		return bannerTip;
	}

	public void setBannerTip(String bannerTip) {
		this.bannerTip = bannerTip;
	}
}
