/*
 * Thin wrapper that sends debug messages to Android's Log.d under the given tag.
 */
package com.xm.log;

import android.util.Log;

/**
 * 公共日志打印
 *
 */
public class Logger {

	/**
	 * 打印debug日志
	 */
	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
