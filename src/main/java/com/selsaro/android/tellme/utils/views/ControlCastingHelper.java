/*
 * Looks up views in an activity and casts them to a widget type; an id naming a view of another
 * type throws ClassCastException, while an id with no view gives null, which the cast passes
 * through.
 */
package com.selsaro.android.tellme.utils.views;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ControlCastingHelper {

	public static View findById(Activity activity, int id) {
		return activity.findViewById(id);
	}

	public static ListView findListViewById(Activity activity, int id) {
		return (ListView) findById(activity, id);
	}

	public static EditText findEditTextViewById(Activity activity, int id) {
		return (EditText) findById(activity, id);
	}

	public static ImageView findImageViewViewById(Activity activity, int id) {
		return (ImageView) findById(activity, id);
	}

	public static LinearLayout findLinearLayoutViewById(Activity activity, int id) {
		return (LinearLayout) findById(activity, id);
	}
}
