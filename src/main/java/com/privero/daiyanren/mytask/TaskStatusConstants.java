/*
 * Integer status codes that MyTaskInfo status values are compared against in task screens.
 */
package com.privero.daiyanren.mytask;

public class TaskStatusConstants {
	public static final int NOPIC = 0;
	public static final int WAITUPLOAD = 1;
	public static final int REJECTED = 4;
	public static final int REVIEWING = 5;
	public static final int COMPLETED = 10;
}
