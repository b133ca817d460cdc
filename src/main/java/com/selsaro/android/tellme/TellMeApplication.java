package com.selsaro.android.tellme;

import android.app.Application;

import com.selsaro.android.tellme.api.wrappers.WrappersManager;

/**
 * Named in the manifest; hands the wrappers its context.
 */
public class TellMeApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		WrappersManager.initialize(this);
	}
}
