/*
 * Response carrying a list of TribeDetailInfo entries for one tribe, on top of the common status
 * fields from CommonResult; the list stays null until set.
 */
package com.privero.daiyanren.mytribe.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.TribeDetailInfo;

import java.util.List;

/**
 * 我的部落详细信息结果
 */
public class TribeDetailResult extends CommonResult {

	/**部落详细信息列表*/
	private List<TribeDetailInfo> tribeDetailList;

	public List<TribeDetailInfo> getTribeDetailList() {
		return tribeDetailList;
	}

	public void setTribeDetailList(List<TribeDetailInfo> tribeDetailList) {
		this.tribeDetailList = tribeDetailList;
	}

}
