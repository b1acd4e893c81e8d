package com.privera.androidtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

// Does Unity's part: launches the game's activity, calls what the game's scripts call, and prints
// one line of what came of each step.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		ActivityController<UPlayUnityActivity> controller = Robolectric.buildActivity(UPlayUnityActivity.class).setup();
		UPlayUnityActivity activity = controller.get();
		System.out.println("launched " + activity.getClass().getSimpleName());

		activity.setupAds("banner-unit", "BC");
		banner(activity, "setupAds BC");
		activity.showAd();
		banner(activity, "showAd");
		activity.hideAd();
		banner(activity, "hideAd");
		activity.disableAds();
		banner(activity, "disableAds");
		activity.showAd();
		banner(activity, "showAd");

		activity.createInterstitial("interstitial-unit");
		System.out.println("createInterstitial: ready " + activity.interstitial.isReady());
		activity.showInterstitial();
		System.out.println("showInterstitial: ready " + activity.interstitial.isReady());
		activity.showInterstitial();
		System.out.println("showInterstitial: ready " + activity.interstitial.isReady());

		Alerts alerts = new Alerts(activity, "GamePrefs", "UA-0000-1");
		alerts.initialize("Rate us", "Do you like it?", "Rate", "Later", "market://details?id=x", "What's new", "Faster boards");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("initialize: dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
		alerts.trackPageView("/menu");
		alerts.trackPageView("/game");
		alerts.trackStop();
		System.out.println("trackStop: tracked " + ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().map(l -> l.msg).toList());

		controller.pause().stop().destroy();
		System.out.println("onDestroy: " + ShadowLog.getLogsForTag("Ads").get(ShadowLog.getLogsForTag("Ads").size() - 1).msg);
	}

	private static void banner(UPlayUnityActivity activity, String step) {
		View ad = activity.layout.getChildAt(0);
		System.out.println(step + ": gravity 0x" + Integer.toHexString(activity.layout.getGravity())
				+ ", " + (ad == null ? "not in layout" : "in layout, " + (ad.getVisibility() == View.VISIBLE ? "visible" : "gone")));
	}
}
