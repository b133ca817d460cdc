package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small replacement for the rate-us library, which no registry serves. Each checkAndShow counts a
 * call in its own preferences; from the count on, it shows after the delay a bar with the text,
 * which opens the app's store page when tapped. Its cross closes it and puts the next prompt off,
 * the wait growing with each close.
 */
public class AppRate {

	private final Activity activity;
	private final SharedPreferences preferences;
	private int text;
	private int initialLaunchCount;
	private RetryPolicy retryPolicy;
	private AppRateTheme theme;
	private boolean fromTop;
	private int delay;
	private boolean debug;

	private AppRate(Activity activity) {
		this.activity = activity;
		preferences = activity.getSharedPreferences("app_rate", Activity.MODE_PRIVATE);
	}

	public static AppRate with(Activity activity) {
		return new AppRate(activity);
	}

	public AppRate text(int text) {
		this.text = text;
		return this;
	}

	public AppRate initialLaunchCount(int initialLaunchCount) {
		this.initialLaunchCount = initialLaunchCount;
		return this;
	}

	public AppRate retryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
		return this;
	}

	public AppRate theme(AppRateTheme theme) {
		this.theme = theme;
		return this;
	}

	public AppRate fromTop(boolean fromTop) {
		this.fromTop = fromTop;
		return this;
	}

	/** Seconds. */
	public AppRate delay(int delay) {
		this.delay = delay;
		return this;
	}

	public AppRate debug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void checkAndShow() {
		int count = preferences.getInt("count", 0) + 1;
		int next = preferences.getInt("next", initialLaunchCount);
		preferences.edit().putInt("count", count).commit();
		if (debug) {
			Log.d("AppRate", "count " + count + ", next " + next);
		}
		if (count >= next && !preferences.getBoolean("rated", false)) {
			new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					show();
				}
			}, delay * 1000L);
		}
	}

	private void show() {
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		if (decor.findViewWithTag("AppRate") != null) {
			return;
		}
		final LinearLayout bar = new LinearLayout(activity);
		bar.setTag("AppRate");
		bar.setPadding(24, 24, 24, 24);
		bar.setBackgroundColor(theme == AppRateTheme.DARK ? 0xEE222222 : 0xEEEEEEEE);
		TextView message = new TextView(activity);
		TextView close = new TextView(activity);
		message.setText(text);
		close.setText("\u2715");
		for (TextView view : new TextView[] { message, close }) {
			view.setTextColor(theme == AppRateTheme.DARK ? 0xFFFFFFFF : 0xFF000000);
			bar.addView(view, new LinearLayout.LayoutParams(view == message ? 0 : -2, -2, view == message ? 1 : 0));
		}
		bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decor.removeView(bar);
				preferences.edit().putBoolean("rated", true).commit();
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				}
				catch (ActivityNotFoundException ex) {
					Log.w("AppRate", "No store installed", ex);
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decor.removeView(bar);
				int closes = preferences.getInt("closes", 0) + 1;
				int wait = retryPolicy == RetryPolicy.EXPONENTIAL ? initialLaunchCount << closes : initialLaunchCount;
				preferences.edit().putInt("closes", closes).putInt("next", preferences.getInt("count", 0) + wait).commit();
			}
		});
		decor.addView(bar, new FrameLayout.LayoutParams(-1, -2, fromTop ? Gravity.TOP : Gravity.BOTTOM));
	}
}
