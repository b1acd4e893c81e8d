/*
 * Robolectric tests of Alerts against a set-up UPlayUnityActivity, reading results from shadows:
 * dialogs shown, shared preferences named "prefs", the next started intent and log lines under tag
 * GoogleAnalyticsTracker. Each run builds a fresh Alerts on the same activity, so values kept in
 * those preferences carry from one run to the next.
 */
package com.privera.androidtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
	private final UPlayUnityActivity activity = Robolectric.buildActivity(UPlayUnityActivity.class).setup().get();

	// One run of the game: constructs Alerts and initializes it; returns the number of dialogs shown so far.
	private int run(String changelog) {
		new Alerts(activity, "prefs", "UA-1").initialize("Rate", "Like it?", "Rate now", "Later", "market://details?id=game", "New", changelog);
		ShadowLooper.idleMainLooper();
		// The shown-dialog list covers the whole test, so this is a running total: a run that
		// shows nothing returns the count left by earlier runs.
		return ShadowDialog.getShownDialogs().size();
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(int button) {
		latest().getButton(button).performClick();
		// Lets the button's handler, and anything it posts to the main thread, finish before the
		// caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newVersionShowsChangelogWithVersion() {
		assertEquals(1, run("Faster"));
		assertEquals("New 1", shadowOf(latest()).getTitle());
		assertEquals("Faster", shadowOf(latest()).getMessage());
	}

	@Test
	public void emptyChangelogShowsNone() {
		assertEquals(0, run(""));
		// Even with no dialog, the first run stores version 1; the 0 default would show if nothing
		// were stored.
		assertEquals(1, activity.getSharedPreferences("prefs", 0).getInt("ApplicationVersion", 0));
	}

	@Test
	public void ratePromptEveryFourthRunUntilRated() {
		// Expected totals: runs 1 to 3 add nothing and run 4 shows Rate (1); after Later, runs 5
		// to 7 add nothing and run 8 shows it again (2); after Rate now, no later run adds one.
		run("");
		assertEquals(0, run(""));
		assertEquals(0, run(""));
		assertEquals(1, run(""));
		assertEquals("Rate", shadowOf(latest()).getTitle());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(latest().isShowing());
		assertEquals(1, run(""));
		assertEquals(1, run(""));
		assertEquals(1, run(""));
		assertEquals(2, run(""));
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.getSharedPreferences("prefs", 0).getBoolean("GameRated", false));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=game", view.getDataString());
		for (int i = 0; i < 4; i++) {
			assertEquals(2, run(""));
		}
	}

	@Test
	public void trackedPagesReachTrackerUntilStopped() {
		Alerts alerts = new Alerts(activity, "prefs", "UA-1");
		alerts.trackPageView("/menu");
		alerts.trackPageView("/game");
		alerts.trackStop();
		alerts.trackPageView("/late");
		alerts.trackStop();
		List<String> pages = ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().map(l -> l.msg).collect(Collectors.toList());
		// Pages tracked after the first trackStop, and the second trackStop, add no line.
		assertEquals(List.of("UA-1 /menu", "UA-1 /game"), pages);
	}

	@Test
	public void plainAlertShowsTitleAndMessage() {
		new Alerts(activity, "prefs", "UA-1").showAlertGo("Hi", "Hello");
		assertEquals("Hi", shadowOf(latest()).getTitle());
		assertEquals("Hello", shadowOf(latest()).getMessage());
		assertTrue(latest().isShowing());
	}
}
