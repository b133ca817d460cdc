package com.selsaro.android.tellme.adapters;

import android.content.Context;

/**
 * 'Activity': the texts read, the latest first.
 */
public class ActivityLecturesAdapter extends LecturesAdapter {

	public ActivityLecturesAdapter(Context context) {
		super(context);
	}
}
