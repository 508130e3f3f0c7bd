/*
 * Extends CommonResult with a list of IncomeRankingInfo entries; the setter keeps the given list
 * reference and the getter returns that same reference.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.IncomeRankingInfo;

import java.util.List;

public class IncomeRankingResult extends CommonResult {

	private List<IncomeRankingInfo> resultList;

	public List<IncomeRankingInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<IncomeRankingInfo> resultList) {
		this.resultList = resultList;
	}

}
