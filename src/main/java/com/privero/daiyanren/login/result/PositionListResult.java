/*
 * Holds a response carrying a list of positions. The list is null when the response has none.
 */
package com.privero.daiyanren.login.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.PositionInfo;

import java.util.List;

/**
 * 职位列表
 */
public class PositionListResult extends CommonResult {

	private List<PositionInfo> positionList;

	public List<PositionInfo> getPositionList() {
		return positionList;
	}
}
