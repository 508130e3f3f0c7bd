/*
 * Holds the task center's list of Task objects; with no setter, the list stays null unless filled
 * reflectively.
 */
package com.privero.daiyanren.taskcenter.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.Task;

import java.util.List;

/**
 * 任务中心的任务列表
 */
public class TaskCenterResult extends CommonResult {

	private List<Task> taskList;

	public List<Task> getTaskList() {
		return taskList;
	}
}
