/*
 * Extends CommonResult with a list of NoticeInfo entries, resultList, kept by reference and
 * returned as is; it stays null until set.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.NoticeInfo;

import java.util.List;

public class NoticeListResult extends CommonResult {

	private List<NoticeInfo> resultList;

	public List<NoticeInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<NoticeInfo> resultList) {
		this.resultList = resultList;
	}

}
