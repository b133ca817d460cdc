package com.selsaro.android.tellme.adapters;

import android.content.Context;

/**
 * 'Most used': the texts read most in the last days.
 */
public class MostUsedLecturesAdapter extends LecturesAdapter {

	public MostUsedLecturesAdapter(Context context) {
		super(context);
	}
}
