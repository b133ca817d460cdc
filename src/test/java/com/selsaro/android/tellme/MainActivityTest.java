/*
 * Runs the main screen under Robolectric with a shadowed TextToSpeech and checks it end to end.
 * start builds the activity, expects the loading dialog to stay up until the engine's init
 * callback is fired by hand, and the tests then type and read texts, tap and swipe rows, open
 * menus and dialogs, and check spoken texts, list rows, alerts and stored data. Shared preferences
 * and the database are reached directly to prepare or check state.
 */
package com.selsaro.android.tellme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.*;
import android.speech.tts.TextToSpeech;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.selsaro.android.tellme.activities.*;
import com.selsaro.android.tellme.api.classes.LectureEntity;
import com.selsaro.android.tellme.api.wrappers.*;

import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private TextToSpeech tts;

	/**
	 * tutorialShown stores the flag beforehand so no tutorial appears; status goes to the init
	 * callback, e.g. TextToSpeech.ERROR to test the failure alert. English is made available
	 * because the default stored language is en.
	 */
	private void start(boolean tutorialShown, int status) {
		if (tutorialShown) {
			prefs().putBoolean("preference_tutorial_shown", true).commit();
		}
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Runs posted work so the loading dialog can be checked before init.
		idle(0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The test fires init itself, with the chosen status.
		shadowOf(tts).getOnInitListener().onInit(status);
		idle(0);
	}

	private SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	private void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private EditText box() {
		return (EditText) view(R.id.edittext_current_text);
	}

	private void read(String text) {
		box().setText(text);
		view(R.id.imageview_play).performClick();
		idle(0);
	}

	private List<String> texts(List<LectureEntity> lectures) {
		return lectures.stream().map(LectureEntity::getText).toList();
	}

	/**
	 * Reads items from the adapter, so the result does not depend on which rows are drawn.
	 */
	private List<String> rows(int id) {
		ListAdapter adapter = ((ListView) view(id)).getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((LectureEntity) adapter.getItem(i)).getText());
		}
		return texts;
	}

	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Searches the whole window, overlays added to the decor view included, for views whose text
	 * contains the given text, ignoring case.
	 */
	private List<View> shown(String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	@Test
	public void startShowsScreenAndLoadingUntilInit() {
		start(true, TextToSpeech.SUCCESS);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.listview_activity_empty_view).getVisibility());
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		// A second start builds a new activity whose init fails, which must raise the error alert.
		start(true, TextToSpeech.ERROR);
		assertEquals(activity.getString(R.string.error_cant_initialize_tts), alert());
	}

	@Test
	public void readSpeaksStoresListsAndClears() {
		start(true, TextToSpeech.SUCCESS);
		read("one");
		read("two");
		read("one");
		box().setText("three");
		box().onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(List.of("one", "two", "one", "three"), shadowOf(tts).getSpokenTextList());
		assertEquals("", box().getText().toString());
		// Most used orders by count, then latest reading: one was read twice, three after two,
		// giving one, three, two.
		assertEquals(List.of("one", "three", "two"), rows(R.id.listview_most_used));
		// Activity orders by last reading: three, then one (read third), then two.
		assertEquals(List.of("three", "one", "two"), rows(R.id.listview_activity));
		assertEquals(View.GONE, view(R.id.listview_activity_empty_view).getVisibility());
		read("");
		assertEquals(activity.getString(R.string.error_cant_read_empty_text), alert());
	}

	@Test
	public void rowsPlayEditAndPersist() {
		start(true, TextToSpeech.SUCCESS);
		read("hello");
		// The new activity must load the stored reading from the database, and tts now points to
		// its own engine, so only the next play is counted.
		start(true, TextToSpeech.SUCCESS);
		((ListView) view(R.id.listview_activity)).getChildAt(0).findViewById(R.id.button_lecture_play).performClick();
		assertEquals(List.of("hello"), shadowOf(tts).getSpokenTextList());
		((ListView) view(R.id.listview_most_used)).getChildAt(0).findViewById(R.id.button_lecture_edit).performClick();
		assertEquals("hello", box().getText().toString());
		assertTrue(box().hasFocus());
	}

	@Test
	public void discardClearsTheBox() {
		start(true, TextToSpeech.SUCCESS);
		box().setText("draft");
		view(R.id.imageview_discard).performClick();
		assertEquals("", box().getText().toString());
	}

	/**
	 * Sends DOWN, two MOVEs and UP, millis apart, with x at 10, 10 + distance/2, 10 + distance and
	 * again 10 + distance; e.g. 250 takes the finger to 260. idle(1) lets the slide-out animation
	 * end and call onDismiss.
	 */
	private void swipe(float distance, long millis) {
		ListView list = (ListView) view(R.id.listview_activity);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * millis, actions[i], 10 + distance * Math.min(i, 2) / 2, 10, 0));
		}
		idle(1);
	}

	@Test
	public void longSwipeDiscardsReading() {
		start(true, TextToSpeech.SUCCESS);
		read("keep");
		read("drop");
		// The DOWN at y 10 hits the first row, drop, the latest reading; the test expects its
		// removal from both lists and from the database.
		swipe(250, 50);
		assertEquals(List.of("keep"), rows(R.id.listview_most_used));
		assertEquals(List.of("keep"), texts(WrappersManager.getLecturesWrapper().getLecturesActivity()));
	}

	@Test
	public void shortDragLeavesReading() {
		start(true, TextToSpeech.SUCCESS);
		read("keep");
		// 40 px spread over 1.5 s is expected to stay under both the half-width and the fling
		// threshold, so the row springs back.
		swipe(40, 500);
		assertEquals(List.of("keep"), rows(R.id.listview_activity));
	}

	@Test
	public void settingsOpenAndStoreOffOnlySpeaks() {
		start(true, TextToSpeech.SUCCESS);
		shadowOf(activity).clickMenuItem(R.id.menu_action_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.push_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((CheckBoxPreference) settings.findPreference("preference_store_lectures")).setChecked(false);
		read("secret");
		assertEquals(List.of("secret"), shadowOf(tts).getSpokenTextList());
		assertEquals(List.of(), rows(R.id.listview_activity));
	}

	@Test
	public void languageFollowsSettingWhileStopped() {
		start(true, TextToSpeech.SUCCESS);
		// Stopped, the activity must still follow language changes: es is available and applied,
		// while fr was never registered and must raise the unsupported alert.
		controller.pause().stop();
		ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
		prefs().putString("preference_reading_language", "es").commit();
		assertEquals("es", shadowOf(tts).getCurrentLanguage().getLanguage());
		prefs().putString("preference_reading_language", "fr").commit();
		assertEquals(activity.getString(R.string.error_tts_language_not_supported), alert());
	}

	@Test
	public void commonListsStoredLanguagePhrasesAndReadsOne() {
		// French phrases come from the commons_ array for the stored code fr; the test expects
		// item 1 to be Merci.
		prefs().putString("preference_reading_language", "fr").commit();
		ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
		start(true, TextToSpeech.SUCCESS);
		shadowOf(activity).clickMenuItem(R.id.menu_action_common);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(List.of("Merci"), shadowOf(tts).getSpokenTextList());
	}

	@Test
	public void aboutShowsBoxWithoutButtonsThatBackCloses() {
		start(true, TextToSpeech.SUCCESS);
		shadowOf(activity).clickMenuItem(R.id.menu_action_about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.about_message), alert());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tutorialRunsOnFirstStartOnly() {
		start(false, TextToSpeech.SUCCESS);
		assertEquals(View.GONE, view(R.id.adView).getVisibility());
		// Three tutorial steps; the last one's button reads Finish, the others OK, and the ad view
		// stays hidden until the end.
		int[] steps = { R.string.tutorial_button_step_0, R.string.tutorial_button_step_1, R.string.tutorial_button_step_2 };
		for (int step : steps) {
			assertEquals(1, shown(activity.getString(step)).size());
			shown(step == steps[2] ? "Finish" : "OK").get(0).performClick();
		}
		assertEquals(0, shown("Finish").size());
		assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
		// The flag stored when the tutorial finished keeps it from showing again.
		start(false, TextToSpeech.SUCCESS);
		assertEquals(0, shown(activity.getString(steps[0])).size());
	}

	@Test
	public void rateUsShowsAfterTenReadingsAndLaterAfterAClose() {
		start(true, TextToSpeech.SUCCESS);
		String prompt = activity.getString(R.string.rate_us_title);
		// Each reading runs the rate-us check; the prompt must be absent after 1 s and present
		// after 2 s, only at readings 10 and 30, so closing it at 10 is expected to put it off 20
		// readings.
		for (int i = 1; i <= 30; i++) {
			read("text " + i);
			idle(1);
			assertEquals(0, shown(prompt).size());
			idle(1);
			assertEquals(i == 10 || i == 30, shown(prompt).size() == 1);
			if (i == 10) {
				shown("\u2715").get(0).performClick();
			}
		}
	}

	@Test
	public void mostUsedKeepsOnlyTheLastDays() {
		// Needs no activity: Robolectric creates the application, whose onCreate sets up the
		// wrapper.
		LecturesWrapper lectures = WrappersManager.getLecturesWrapper();
		// A reading at time 0, the epoch, far outside the last 172800000 ms that a 2-day window
		// covers.
		lectures.getWritableDatabase().execSQL("INSERT INTO lectures VALUES (?, ?)", new Object[] { "old", 0 });
		lectures.anotateLecture("new");
		assertEquals(List.of("new"), texts(lectures.getMostUsedLectures(2)));
		// Activity has no time limit, so old still shows, after new.
		assertEquals(List.of("new", "old"), texts(lectures.getLecturesActivity()));
	}
}
