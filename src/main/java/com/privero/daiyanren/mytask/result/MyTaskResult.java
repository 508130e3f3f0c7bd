/*
 * Holds a task-list answer: the base result plus a count and the list of task entries, each set
 * and read through its own accessor pair.
 */
package com.privero.daiyanren.mytask.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.MyTaskInfo;

import java.util.List;

public class MyTaskResult extends CommonResult {
	private int count;
	private List<MyTaskInfo> myTaskList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MyTaskInfo> getMyTaskList() {
		return myTaskList;
	}

	public void setMyTaskList(List<MyTaskInfo> myTaskList) {
		this.myTaskList = myTaskList;
	}

}
