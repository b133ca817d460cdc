/*
 * Forwards error logs to android.util.Log; String.valueOf turns a null message into "null".
 */
package com.selsaro.android.tellme.utils.log;

import android.util.Log;

public class Logger {

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void e(String tag, String message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}
}
