package com.selsaro.android.tellme;

import android.app.Application;

import com.selsaro.android.tellme.api.wrappers.WrappersManager;

/**
 * Named in the manifest. Hands the wrappers the application context they store readings with.
 */
public class TellMeApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		WrappersManager.initialize(this);
	}
}
