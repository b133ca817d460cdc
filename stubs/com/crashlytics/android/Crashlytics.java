package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting service, which is not served here: it sends nothing, only logs.
 */
public class Crashlytics {

	public static void start(Context context) {
		Log.i("Crashlytics", "started");
	}

	public static void log(String message) {
		Log.i("Crashlytics", message);
	}
}
