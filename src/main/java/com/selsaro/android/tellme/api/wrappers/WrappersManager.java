/*
 * Holds a single shared LecturesWrapper; getLecturesWrapper gives null until initialize runs, and
 * each initialize replaces it.
 */
package com.selsaro.android.tellme.api.wrappers;

import android.content.Context;

/**
 * The application initializes it with its context.
 */
public class WrappersManager {

	private static LecturesWrapper lecturesWrapper = null;

	public static void initialize(Context context) {
		lecturesWrapper = new LecturesWrapper(context.getApplicationContext());
	}

	public static LecturesWrapper getLecturesWrapper() {
		return lecturesWrapper;
	}
}
