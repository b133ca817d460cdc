package com.espian.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.espian.showcaseview.targets.ViewTarget;

/**
 * Small replacement for the showcase library, which no registry serves: a dim overlay over the
 * activity that frames the target, shows a title and a text, and has one button.
 */
public class ShowcaseView extends FrameLayout {

	private final Paint paint = new Paint();
	private final TextView titleView;
	private final TextView textView;
	private final Button button;
	private ViewTarget target;

	private ShowcaseView(Context context) {
		super(context);
		setWillNotDraw(false);
		setClickable(true);
		paint.setColor(0x66FFFF00);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		textView = new TextView(context);
		button = new Button(context);
		button.setText(android.R.string.ok);
		for (TextView view : new TextView[] { titleView, textView, button }) {
			view.setTextColor(view == button ? Color.BLACK : Color.WHITE);
			panel.addView(view);
		}
		addView(panel, new LayoutParams(-1, -2, Gravity.BOTTOM));
	}

	public static ShowcaseView insertShowcaseView(ViewTarget target, Activity activity, int title, int text) {
		ShowcaseView view = new ShowcaseView(activity);
		view.setShowcase(target, false);
		view.setText(title, text);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, new LayoutParams(-1, -1));
		return view;
	}

	public void overrideButtonClick(OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	/**
	 * The animate flag is ignored in this stub: the target changes at once and the view only
	 * redraws, unlike the library, which can animate the showcase moving to the new target.
	 */
	public void setShowcase(ViewTarget target, boolean animate) {
		this.target = target;
		invalidate();
	}

	public void setText(int title, int text) {
		titleView.setText(title);
		textView.setText(text);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xCC000000);
		int[] location = new int[2];
		getLocationInWindow(location);
		Rect rect = target.getRect();
		rect.offset(-location[0], -location[1]);
		canvas.drawRect(rect, paint);
	}
}
