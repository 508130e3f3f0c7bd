/*
 * Estimates the server clock from the device clock plus a stored offset, and formats millisecond
 * spans as two-digit hours and minutes.
 */
package com.privero.daiyanren.utils;

import android.content.Context;

import com.privero.daiyanren.base.CommonConstants;

public class TimeUtil {

	/**
	 * 服务器当前时间：本机时间加上登录时保存的时间差
	 */
	public static long getTimestampMS(Context context) {
		// With no saved offset the default 0 leaves the device time unchanged.
		return System.currentTimeMillis()
				+ new SharedPreferencesUtil(context).getLong(CommonConstants.KEY_DELTAMS, 0);
	}

	/** 毫秒转成两位的小时数（不按天折算） */
	public static String getHH(long ms) {
		return String.format("%02d", ms / (1000 * 60 * 60));
	}

	/** 毫秒转成两位的分钟数 */
	public static String getMM(long ms) {
		// Removing whole hours first leaves only the minutes: 5,400,000 ms is 1 h 30 min, so getHH
		// gives "01" and getMM "30".
		return String.format("%02d", ms % (1000 * 60 * 60) / (1000 * 60));
	}
}
