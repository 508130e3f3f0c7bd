/*
 * Holds the answer for the number of tasks still to do, on top of the base result fields.
 */
package com.privero.daiyanren.mytask.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * 待做任务数量信息返回的结果
 * @explain TodoTaskResult.java
 */
public class TodoTaskResult extends CommonResult {
	private int taskCount;

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

}
