package com.espian.showcaseview.targets;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Part of the showcase replacement (see ShowcaseView): marks the overflow button, the square at
 * the action bar's right end.
 */
public class ActionViewTarget extends ViewTarget {

	public enum Type {
		OVERFLOW
	}

	public ActionViewTarget(Activity activity, Type type) {
		super(activity.findViewById(android.support.v7.appcompat.R.id.action_bar));
	}

	@Override
	public Rect getRect() {
		Rect rect = super.getRect();
		rect.left = rect.right - rect.height();
		return rect;
	}
}
