/*
 * Tracks one touch gesture at a time over a ListView: ACTION_DOWN picks the row under the finger
 * if the callbacks allow it, MOVE events past the touch slop drag that row sideways, and UP or
 * CANCEL either slides it out and reports its position or slides it back. The listener from
 * makeScrollListener must also be set on the list, as it pauses swiping during a vertical scroll.
 * Returning false outside a drag leaves taps and scrolls to the list.
 */
package com.selsaro.android.tellme.views.widgets;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A row dragged sideways past half its width, or flung, slides out and its position goes to the
 * callbacks. A shorter drag springs back.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView listView;
	private final DismissCallbacks callbacks;
	private final int slop;
	private final int minFlingVelocity;
	private View downView = null;
	private int downPosition;
	private float downX;
	private boolean swiping = false;
	private boolean paused = false;
	private VelocityTracker velocityTracker = null;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		this.listView = listView;
		this.callbacks = callbacks;
		ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
		slop = configuration.getScaledTouchSlop();
		// Sixteen times the platform minimum, so only a brisk fling dismisses a row that has not
		// crossed half its width.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downView = null;
			downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
			if (!paused && downPosition != ListView.INVALID_POSITION && callbacks.canDismiss(downPosition)) {
				// pointToPosition gives an adapter position; subtracting the first visible
				// position turns it into a child index.
				downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
				downX = event.getRawX();
				velocityTracker = VelocityTracker.obtain();
			}
		}
		// No dismissable row under this gesture, so the event goes to the list untouched.
		if (downView == null) {
			return false;
		}
		velocityTracker.addMovement(event);
		float deltaX = event.getRawX() - downX;
		if (action == MotionEvent.ACTION_MOVE) {
			if (!swiping && !paused && Math.abs(deltaX) > slop) {
				swiping = true;
			}
			if (swiping) {
				downView.setTranslationX(deltaX);
				return true;
			}
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			final View swipedView = downView;
			final int swipedPosition = downPosition;
			// Dismisses on UP only, after a drag beyond half the row width, e.g. over 150 px on a
			// 300 px row, or a fling at least minFlingVelocity fast in the drag's direction;
			// CANCEL springs back.
			if (action == MotionEvent.ACTION_UP && swiping && (Math.abs(deltaX) > swipedView.getWidth() / 2 || (Math.abs(velocityX) >= minFlingVelocity && velocityX * deltaX > 0))) {
				swipedView.animate().translationX(Math.signum(deltaX) * swipedView.getWidth()).withEndAction(new Runnable() {
					@Override
					public void run() {
						// The list reuses the row view, so it is put back first.
						swipedView.setTranslationX(0);
						callbacks.onDismiss(listView, new int[] { swipedPosition });
					}
				});
			}
			else {
				swipedView.animate().translationX(0);
			}
			velocityTracker.recycle();
			downView = null;
			swiping = false;
		}
		return false;
	}
}
