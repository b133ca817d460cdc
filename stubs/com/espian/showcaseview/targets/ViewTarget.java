package com.espian.showcaseview.targets;

import android.graphics.Rect;
import android.view.View;

/**
 * Part of the showcase replacement (see ShowcaseView): marks a view.
 */
public class ViewTarget {

	private final View view;

	public ViewTarget(View view) {
		this.view = view;
	}

	public Rect getRect() {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}
}
