/*
 * Writes messages to Android's Log under a tag taken from the caller's context class or a default,
 * at a level chosen by one of five int constants. The three convenience overloads skip null or
 * empty text, split it into 1000-character pieces and pass each piece to showLog(Context, String,
 * int), the only method that writes to Log.
 */
package com.privero.daiyanren.utils;

import android.content.Context;
import android.util.Log;

public class LogMgr {
	/**
	 * These codes are only compared in the switch; any other value logs at info.
	 */
	public static final int DEBUG = 111;
	public static final int ERROR = 112;
	public static final int INFO = 113;
	public static final int VERBOSE = 114;
	public static final int WARN = 115;
	private static final String DEFAULT_TAG = "cdcutils";
	/**
	 * When false, showLog(Context, String, int) writes nothing, and that silences every overload.
	 */
	private static boolean logOn = true;

	public static void showLog(String outputStr) {
		if (outputStr == null || "".equalsIgnoreCase(outputStr)) {
			return;
		}
		int maxLogSize = 1000;
		// The pieces keep long text from being cut by the per-entry log limit. For 2500 chars, i
		// runs 0..2 and the pieces are [0,1000), [1000,2000) and [2000,2500); at exactly 2000
		// chars the third piece is empty and is logged as an empty line.
		for (int i = 0; i <= outputStr.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			if (end > outputStr.length()) {
				end = outputStr.length();
			}
			LogMgr.showLog(null, outputStr.substring(start, end), LogMgr.INFO);
		}
	}

	public static void showLog(Context ctx, String outputStr) {
		if (outputStr == null || "".equalsIgnoreCase(outputStr)) {
			return;
		}
		int maxLogSize = 1000;
		for (int i = 0; i <= outputStr.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			if (end > outputStr.length()) {
				end = outputStr.length();
			}
			LogMgr.showLog(ctx, outputStr.substring(start, end), LogMgr.INFO);
		}
	}

	public static void showLog(String outputStr, int level) {
		if (outputStr == null || "".equalsIgnoreCase(outputStr)) {
			return;
		}
		int maxLogSize = 1000;
		for (int i = 0; i <= outputStr.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			if (end > outputStr.length()) {
				end = outputStr.length();
			}
			LogMgr.showLog(null, outputStr.substring(start, end), level);
		}
	}

	public static void showLog(Context ctx, String outputStr, int level) {
		if (logOn) {
			String tag = DEFAULT_TAG;
			if (ctx != null) {
				// The simple class name of the context, such as the calling Activity, becomes the
				// tag; a null context falls back to DEFAULT_TAG.
				tag = ctx.getClass().getSimpleName();
			}
			switch (level) {
			case ERROR:
				Log.e(tag, outputStr);
				break;
			case WARN:
				Log.w(tag, outputStr);
				break;
			case VERBOSE:
				Log.v(tag, outputStr);
				break;
			case INFO:
				Log.i(tag, outputStr);
				break;
			case DEBUG:
				Log.d(tag, outputStr);
				break;
			default:
				Log.i(tag, outputStr);
				break;
			}
		}
	}

}
