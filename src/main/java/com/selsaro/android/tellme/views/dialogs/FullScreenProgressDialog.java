package com.selsaro.android.tellme.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

// A spinner over the whole screen that only the activity dismisses.
public class FullScreenProgressDialog extends Dialog {

	public FullScreenProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
