/*
 * Response holding the user's tribe entries as a list of MyTribeInfo, plus the common status
 * fields inherited from CommonResult; the list stays null until it is set.
 */
package com.privero.daiyanren.mytribe.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.MyTribeInfo;

import java.util.List;

/**
 * 我的部落结果类
 */
public class MyTribeResult extends CommonResult{

	/**我的部落信息列表*/
	private List<MyTribeInfo> myTribeList;

	public List<MyTribeInfo> getMyTribeList() {
		return myTribeList;
	}

	public void setMyTribeList(List<MyTribeInfo> myTribeList) {
		this.myTribeList = myTribeList;
	}

}
