/*
 * Reads and writes values in the default shared preferences: the reading language, which falls
 * back to the default when unset, and whether the tutorial was shown.
 */
package com.selsaro.android.tellme.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

	// Every stored code, and this default, has a commons_ array.
	private static final String DEFAULT_LANGUAGE = "en";

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getStoredLanguage(Context context) {
		return getPreferences(context).getString("preference_reading_language", DEFAULT_LANGUAGE);
	}

	public static Boolean shouldDisplayTutorial(Context context) {
		// Inverted: true until storeTutorialShown has stored the flag.
		return !getPreferences(context).getBoolean("preference_tutorial_shown", false);
	}

	public static void storeTutorialShown(Context context) {
		// commit writes synchronously, so a check right after sees the flag.
		getPreferences(context).edit().putBoolean("preference_tutorial_shown", true).commit();
	}
}
