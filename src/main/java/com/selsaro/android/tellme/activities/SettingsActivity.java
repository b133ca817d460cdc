/*
 * Shows the settings screen built from the preferences XML resource; the preference framework
 * saves each change to the default shared preferences.
 */
package com.selsaro.android.tellme.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.selsaro.android.tellme.R;

public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
	}
}
