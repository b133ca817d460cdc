/*
 * Main screen where the user types text and has it spoken by TextToSpeech, next to two lists of
 * past readings ("most used" and "activity") filled from the lectures wrapper. onCreate wires
 * views, click handlers, list adapters and a preference listener. onStart creates the speech
 * engine once, showing the loading dialog until onInit reports back, refreshes both lists, and
 * then shows either the first-run tutorial or the ad banner. Every way of playing text (play
 * button, keyboard Go action, list item, common-phrases dialog) goes through handlePlayCurrentText
 * and readText, which speak the text, optionally record it and refresh the lists. Swiping a row
 * away discards that reading, and changing the reading language in preferences re-applies the
 * engine locale.
 */
package com.selsaro.android.tellme.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ActionViewTarget;
import com.espian.showcaseview.targets.ViewTarget;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selsaro.android.tellme.R;
import com.selsaro.android.tellme.adapters.ActivityLecturesAdapter;
import com.selsaro.android.tellme.adapters.LecturesAdapter;
import com.selsaro.android.tellme.adapters.MostUsedLecturesAdapter;
import com.selsaro.android.tellme.api.classes.LectureEntity;
import com.selsaro.android.tellme.api.wrappers.WrappersManager;
import com.selsaro.android.tellme.configuration.ApplicationConfiguration;
import com.selsaro.android.tellme.utils.log.Logger;
import com.selsaro.android.tellme.utils.preferences.PreferencesHelper;
import com.selsaro.android.tellme.utils.views.ControlCastingHelper;
import com.selsaro.android.tellme.views.widgets.SwipeDismissListViewTouchListener;

import fr.nicolaspomepuy.discreetapprate.AppRate;
import fr.nicolaspomepuy.discreetapprate.AppRateTheme;
import fr.nicolaspomepuy.discreetapprate.RetryPolicy;

import java.util.Locale;

public class MainActivity extends BaseActivity implements LecturesAdapter.LecturesAdapterListener, SwipeDismissListViewTouchListener.DismissCallbacks, TextToSpeech.OnInitListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/** 
	 * Controls
	 */
	private MostUsedLecturesAdapter mostUsedAdapter = null;
	private ListView mostUsedListView = null;
	private ActivityLecturesAdapter activityAdapter = null;
	private ListView activityListView = null;
	private EditText currentTextEditText = null;
	/**
	 * Null until onStart first creates the engine, and set back to null after shutdown in
	 * onDestroy; readText skips speaking while it is null.
	 */
	private TextToSpeech textToSpeech = null;
	private ShowcaseView tutorialView = null;
	/**
	 * Index of the tutorial step, raised by each tutorial button click: 0 moves to the play
	 * button, 1 moves to the overflow menu, and 2 or more finishes.
	 */
	private int tutorialCurrentStep = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Crashlytics.start(this);
		
		setContentView(R.layout.activity_main);
		
		// Get all views from the UI, attach handlers & create/configure adapters
		loadViews();
		attachHandlers();
		configureAdapters();
		
		// Register for preferences changes
		registerForPreferencesChanges();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		EasyTracker.getInstance(this).activityStart(this);

		// onStart runs each time the screen returns to the foreground, but a new engine is built
		// only when none exists, so one engine lasts from the first start until onDestroy.
		initializeTextToSpeech();
		
		updateLists();
		
		// The tutorial and the ad banner never show together: the banner stays hidden while the
		// tutorial runs, and finishTutorial turns it on.
		if (displayTutorialIfNecessary()) {
			hideAdmob();
		}
		else {
			configureAdmob();
		}
	}
	
	@Override
	protected void onStop() {
	   super.onStop();
	   
	   EasyTracker.getInstance(this).activityStop(this);
	}	
	
	@Override
	public void onDestroy() {
		
		// Stop any queued speech before shutdown releases the engine; clearing the field keeps
		// later code from using the shut-down instance.
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
			textToSpeech = null;
		}
		
		// Unregister from preferences changes
		unregisterForPreferencesChanges();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_action_settings:
				handleMenuSettings();
				break;
			case R.id.menu_action_common:
				handleMenuCommon();
				break;
			case R.id.menu_action_about:
				handleMenuAbout();
				break;
		}
		
		// Handled items still fall through to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);			
	}
	
	private void loadViews() {
		mostUsedListView = ControlCastingHelper.findListViewById(this, R.id.listview_most_used);
		activityListView = ControlCastingHelper.findListViewById(this, R.id.listview_activity);
		currentTextEditText = ControlCastingHelper.findEditTextViewById(this, R.id.edittext_current_text);
	}

	private void attachHandlers() {
		ControlCastingHelper.findImageViewViewById(this, R.id.imageview_discard).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleDiscardCurrentText();
			}
		});

		ControlCastingHelper.findImageViewViewById(this, R.id.imageview_play).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handlePlayCurrentText();
			}
		});

		currentTextEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					handlePlayCurrentText();
					result = true;
				}
				return result;
			}
		});
	}
	
	/**
	 * Menu items handling
	 */
	protected void handleMenuCommon() {
		handleDisplayCommon();
	}		
	
	protected void handleMenuSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}	
	
	private void handleDisplayCommon() {		
		// The array name comes from the stored language code; for example "en" gives "commons_en",
		// which is then looked up as an array resource in this package.
		String commonResourcesName = "commons_" + PreferencesHelper.getStoredLanguage(this);
		int commonsResource = getResources().getIdentifier(commonResourcesName, "array", getPackageName());
		final String[] commonReadings = getResources().getStringArray(commonsResource);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.activity_main_common_title);
		if (commonReadings != null && commonReadings.length > 0) {
			// The same resource id feeds the list rows, so each row position matches its index in
			// commonReadings; choosing a row fills the text box and plays it at once.
			builder.setItems(commonsResource, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					currentTextEditText.setText(commonReadings[which]);
					handlePlayCurrentText();
				}
			});
		}
		else {
			builder.setMessage(R.string.activity_main_commons_empty_message);
		}
		AlertDialog alert = builder.create();
		alert.show();		
	}	
	
	/**
	 * Handlers
	 */
	private void handleDiscardCurrentText() {
		
		// Clear the text box
		currentTextEditText.setText("");

		// Hide the keyboard
		hideKeyboard();
	}
	
	/**
	 * A null Editable and an empty string both end in the error box; for example "hi" is spoken
	 * and the box is cleared, while "" only shows the error.
	 */
	private void handlePlayCurrentText() {

		// Hide the keyboard
		hideKeyboard();		
		
		// Speak & store if appropiate
		if (currentTextEditText.getText() != null) {
			
			// Cast to string
			String currentText = currentTextEditText.getText().toString();
			if (currentText != null && currentText.length() > 0) {				
				// Perform the lecture itself!
				readText(currentText);
				
				// Clear the text box
				currentTextEditText.setText("");				
			}
			else {
				// Can't read nothing!
				handleTryReadEmptyText();
			}
			
		}	
		else {
			// Can't read nothing!
			handleTryReadEmptyText();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void readText(String theText) {
		if (textToSpeech != null) {	
			// QUEUE_ADD adds this text to the end of the engine's queue, so a new reading waits
			// for the current one instead of cutting it off.
			textToSpeech.speak(theText, TextToSpeech.QUEUE_ADD, null);
		}

		// Recording is on unless the user turned it off, and the lists are refreshed only when a
		// reading was recorded. The rate-us check then runs after every reading.
		if (shoulStoreReadings()) {			
			WrappersManager.getLecturesWrapper().anotateLecture(theText);
			updateLists();
		}

		manageRateUs();		
	}
	
	/**
	 * Preferences handling
	 */
	private void registerForPreferencesChanges() {		
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);		
	}
	
	private void unregisterForPreferencesChanges() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);		
	}
	
	private Boolean shoulStoreReadings() {
		// True is the default when the preference has never been set.
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_store_lectures", true);
	}			
	
	/**
	 * Errors
	 */
	private void handleTryReadEmptyText() {
		showMessageBox(R.string.generic_error, R.string.error_cant_read_empty_text);	
	}
	
	/**
	 * Configuration
	 */
	private void configureAdapters() {
		// Configure 'Most used' list
		SwipeDismissListViewTouchListener mostUsedSwipeDismissListViewTouchListener = new SwipeDismissListViewTouchListener(mostUsedListView, this);
		// Both lists use this activity as their adapter listener and as their swipe callback;
		// onDismiss tells the lists apart by the ListView it receives.
		mostUsedAdapter = new MostUsedLecturesAdapter(this);
		mostUsedAdapter.setListener(this);
		mostUsedListView.setAdapter(mostUsedAdapter);
		mostUsedListView.setOnTouchListener(mostUsedSwipeDismissListViewTouchListener);
		mostUsedListView.setOnScrollListener(mostUsedSwipeDismissListViewTouchListener.makeScrollListener());

		// Configure 'Activity' list
		SwipeDismissListViewTouchListener activitySwipeDismissListViewTouchListener = new SwipeDismissListViewTouchListener(activityListView, this);
		activityAdapter = new ActivityLecturesAdapter(this);
		activityAdapter.setListener(this);
		activityListView.setAdapter(activityAdapter);
		activityListView.setOnTouchListener(activitySwipeDismissListViewTouchListener);
		activityListView.setOnScrollListener(activitySwipeDismissListViewTouchListener.makeScrollListener());
	}

	/**
	 * Helpers
	 */
	private void initializeTextToSpeech() {
		if (textToSpeech == null) {
			// The loading dialog stays up until onInit dismisses it, whether or not the engine
			// started.
			showLoading();
			textToSpeech = new TextToSpeech(this, this);			
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(currentTextEditText.getWindowToken(), 0);
	}
	
	/**
	 * UI handling
	 */	
	private void updateLists() {
		// Configure 'Most used' list
		long numberOfDays = 2;
		// The value 2 is passed unchanged to getMostUsedLectures to bound which readings count as
		// most used.
		mostUsedAdapter.resetItems(WrappersManager.getLecturesWrapper().getMostUsedLectures(numberOfDays));
		// The empty view is attached only when the adapter has no rows and is detached otherwise,
		// so the placeholder appears only for an empty list.
		if (mostUsedAdapter.getCount() > 0) {
			mostUsedListView.setEmptyView(null);
		}
		else {
			mostUsedListView.setEmptyView(ControlCastingHelper.findLinearLayoutViewById(this, R.id.listview_most_used_empty_view));
		}

		// Configure 'Activity' list
		activityAdapter.resetItems(WrappersManager.getLecturesWrapper().getLecturesActivity());
		if (activityAdapter.getCount() > 0) {
			activityListView.setEmptyView(null);
		}
		else {
			activityListView.setEmptyView(ControlCastingHelper.findLinearLayoutViewById(this, R.id.listview_activity_empty_view));
		}		
    }
	
	/*
	 * LectureAdapter Events
	 */
	@Override
	public void onPlay(LectureEntity lecture) {
		// Playing from a list reuses the text-box path, so the reading is recorded again, the
		// lists are refreshed and the box is cleared afterwards.
		if (lecture != null) {			
			currentTextEditText.setText(lecture.getText());
			handlePlayCurrentText();
		}
	}
	
	@Override
	public void onEdit(LectureEntity lecture) {
		// Instead of playing, the text is loaded into the box, focused and the soft keyboard
		// requested, so the user can change it before playing.
		if (lecture != null) {			
			currentTextEditText.setText(lecture.getText());
			currentTextEditText.setFocusableInTouchMode(true);
			currentTextEditText.requestFocus();
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(currentTextEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}	
	
	/*
	 * SwipeDismissListViewTouchListener Events
	 */	
	@Override
	public boolean canDismiss(int position) {
		// Every row in both lists can be swiped away.
		return true;
	}

	@Override
	public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		// Every dismissed entity is read from the adapter and discarded before updateLists
		// replaces the adapter's rows, so the loop must finish before the refresh.
		if (reverseSortedPositions != null && reverseSortedPositions.length > 0) {
			LecturesAdapter adapter = (LecturesAdapter) listView.getAdapter();
			for (int reverseSortedPosition : reverseSortedPositions) {
				LectureEntity discardedLecture = adapter.getItem(reverseSortedPosition);
				WrappersManager.getLecturesWrapper().discardLecture(discardedLecture);
			}
			updateLists();
		}
	}	
	
	/*
	 * Text to Speech initialization stage
	 */
	private Locale getReadingLocale() {
		// The locale is built from the stored language code alone, for example "es" gives
		// Locale("es") with no country.
		return new Locale(PreferencesHelper.getStoredLanguage(this));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onInit(int status) {
		// The loading dialog is closed first on both the success path and the failure path.
		dismissLoading();
		if (status == TextToSpeech.SUCCESS) {
			updateTextToSpeechLanguage();
        } 
        else {
			Logger.e(MainActivity.class.getName(), "TTS initialization failed!");
			Crashlytics.log("TTS initialization failed with status: " + status);

			showMessageBox(R.string.generic_error, R.string.error_cant_initialize_tts);
        }		
	}
	
	@SuppressWarnings("deprecation")
	private void updateTextToSpeechLanguage() {
		Locale readingLocale = getReadingLocale();
		// A null engine or a language the engine reports as unsupported goes straight to the error
		// box without calling setLanguage; setLanguage can still report missing data or no
		// support, which shows the same error.
		if (textToSpeech != null && readingLocale != null && textToSpeech.isLanguageAvailable(readingLocale) != TextToSpeech.LANG_NOT_SUPPORTED) {
			int result = textToSpeech.setLanguage(readingLocale);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e(MainActivity.class.getName(), "This Language is not supported");
				Crashlytics.log("TTS language not supported: " + PreferencesHelper.getStoredLanguage(MainActivity.this));				
				showMessageBox(R.string.generic_error, R.string.error_tts_language_not_supported);
			}
		}
		else {
			Crashlytics.log("TTS language not supported: " + PreferencesHelper.getStoredLanguage(MainActivity.this));
			showMessageBox(R.string.generic_error, R.string.error_tts_language_not_supported);
		}
	}
	
	/*
	 * SharedPreferences changes
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the reading-language key re-applies the locale, and other preference keys are
		// ignored; if the engine has not been created yet, the call shows the unsupported-language
		// error.
		if (key != null && key.equals("preference_reading_language")) {
			updateTextToSpeechLanguage();
		}
	}
	
	/**
	 * Admob
	 */
	private void configureAdmob() {
		// Configure the Google Mobile AdView
		AdView adView = (AdView) findViewById(R.id.adView);

		// Ad requests from the emulator and from one listed device are marked as test requests.
		AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("0D18806EFC40924CB401F6FD240640F5")
	        .build();

		// The banner is made visible again here because hideAdmob may have set it to GONE on an
		// earlier start.
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(adRequest);
	}

	private void hideAdmob() {
		findViewById(R.id.adView).setVisibility(View.GONE);		
	}	
	
	/**
	 * Rate us
	 */
    private void manageRateUs() {
    	// Called after every reading; the launch count of 10, exponential retry policy, dark
    	// theme, top placement and delay of 2 are passed to AppRate, which decides whether to show
    	// the prompt, and debug mode follows the app configuration.
    	AppRate.with(this)
		.text(R.string.rate_us_title)
		.initialLaunchCount(10)
		.retryPolicy(RetryPolicy.EXPONENTIAL)
		.theme(AppRateTheme.DARK)
		.fromTop(true)
		.delay(2)
		.debug(ApplicationConfiguration.DEBUG)
		.checkAndShow();
    }    	
    
    /**
     * Tutorial
     */
    private Boolean displayTutorialIfNecessary() {	
    	// The tutorial is marked as shown before it is displayed, so it appears at most once even
    	// if the user leaves it halfway. The method returns true only when the tutorial was
    	// displayed.
    	Boolean result = false;
		if (PreferencesHelper.shouldDisplayTutorial(this)) {	
			// Set preference so it is not displayed anymore
			PreferencesHelper.storeTutorialShown(this);
			
			result = true;
			displayTutorial();
		}
		return result;
    }

    private void displayTutorial() {
    	// An existing overlay is hidden before a new one is inserted, so two overlays never stack;
    	// both branches start again on the text box.
    	if (tutorialView == null) {
    		tutorialView = ShowcaseView.insertShowcaseView(new ViewTarget(currentTextEditText), this, R.string.app_name, R.string.tutorial_button_step_0);
    	}
    	else {
    		tutorialView.hide();
    		tutorialView = ShowcaseView.insertShowcaseView(new ViewTarget(currentTextEditText), this, R.string.app_name, R.string.tutorial_button_step_0);
    	}
    	
    	tutorialCurrentStep = 0;
    	tutorialView.overrideButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				// The switch reads the step before the increment below: a click at step 0
				// highlights the play button, at step 1 the overflow menu with the finish label,
				// and at step 2 the tutorial ends.
				switch(tutorialCurrentStep) {
					case 0: {
						tutorialView.setShowcase(new ViewTarget(ControlCastingHelper.findById(MainActivity.this, R.id.imageview_play)), true);
						tutorialView.setText(R.string.app_name, R.string.tutorial_button_step_1);
						break;
					}
					case 1: {			    			
						tutorialView.setShowcase(new ActionViewTarget(MainActivity.this, ActionViewTarget.Type.OVERFLOW), true);
						tutorialView.setButtonText(getString(R.string.tutorial_button_finish));
						tutorialView.setText(R.string.app_name, R.string.tutorial_button_step_2);
						break;
					}
					default: {
						finishTutorial();
						break;
					}
				}
				
				tutorialCurrentStep++;
			}    		
    	});
    }    	
    
    private void finishTutorial() {
		tutorialView.hide();    		
		// The ad banner that onStart hid while the tutorial ran is configured and shown now.
		configureAdmob();
    }    
}
