/*
 * Helpers for screens that receive a CommonResult: a success test against ResultCode.OK, plus
 * toasts for the server's error description or for a missing response.
 */
package com.privero.daiyanren.business;

import android.content.Context;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.base.ResultCode;
import com.privero.daiyanren.utils.MethodUtil;

public class ResponseData {
	// 判断请求是否成功
	public static boolean responseOK(CommonResult result) {
		if (result.getResult() == ResultCode.OK) {
			return true;
		} else {
			return false;
		}
	}

	// 显示错误信息
	public static void showErrorMessage(Context context, CommonResult result) {
		MethodUtil.showToast(context, result.getDescription());
	}

	// 显示无响应信息
	public static void showNoResponseMessage(Context context) {
		MethodUtil.showToast(context, "无响应");
	}
}
