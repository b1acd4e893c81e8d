/*
 * Runs one launch of the game end to end on a single activity, in order: banner steps,
 * interstitial, Alerts with a changelog and tracked pages, push registration and messages against
 * a local GameServer, URLCall, contact hashes, then destroy. It asserts nothing, so it fails only
 * when a step throws. The static contact helper also fills the contacts provider for
 * UPlayUnityActivityTest.
 */
package com.privera.androidtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.view.View;

import com.android.contacts.ContactsProvider;
import com.google.android.c2dm.C2DMService;

import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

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
		// The first show uses the ready ad; the second finds none ready and, as
		// UPlayUnityActivityTest expects, leaves one loaded again.
		System.out.println("showInterstitial: ready " + activity.interstitial.isReady());
		activity.showInterstitial();
		System.out.println("showInterstitial: ready " + activity.interstitial.isReady());

		Alerts alerts = new Alerts(activity, "GamePrefs", "UA-0000-1");
		// GamePrefs holds no version yet, so the non-empty changelog shows the What's new dialog
		// read back below.
		alerts.initialize("Rate us", "Do you like it?", "Rate", "Later", "market://details?id=x", "What's new", "Faster boards");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("initialize: dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
		alerts.trackPageView("/menu");
		alerts.trackPageView("/game");
		alerts.trackStop();
		System.out.println("trackStop: tracked " + ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().map(l -> l.msg).toList());

		GameServer server = new GameServer();
		activity.startC2DMReceiver(server.url("/register?id="));
		// Hands the REGISTER intent that startC2DMReceiver started to C2DMService, which answers
		// with the registration broadcast.
		C2DMService.register(activity, shadowOf(activity.getApplication()).getNextStartedService());
		ShadowLooper.idleMainLooper();
		// Prints null if no request came within 5 seconds.
		System.out.println("startC2DMReceiver: game server got " + server.next(5000));
		for (String message : new String[] {"your_turn#ana#42", "challenged#ana", "chat#ana"}) {
			C2DMService.push(activity, message);
			ShadowLooper.idleMainLooper();
			// Read by id after each push, since each push replaces the notification under that id.
			Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(MyC2DMReceiver.NUMBRABBLE_NOTIFY);
			System.out.println("push " + message + ": \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		UPlayUnityActivity.URLCall(server.url("/score?points=42"));
		System.out.println("URLCall: game server got " + server.next(5000));
		server.stop();

		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// Two emails on one visible contact, one on another, and a hidden contact whose email
		// should add no hash.
		contact(activity, 1, "Ana@Example.com ", "ana@work.example");
		contact(activity, 1, "bob@example.com");
		contact(activity, 0, "hidden@example.com");
		System.out.println("getContacts: " + Arrays.toString(activity.getContacts()));

		controller.pause().stop().destroy();
		List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("Ads");
		// The last Ads line, expected to be the banner's destroy.
		System.out.println("onDestroy: " + ads.get(ads.size() - 1).msg);
	}

	private static void banner(UPlayUnityActivity activity, String step) {
		// Null once disableAds has taken the banner out of the layout.
		View ad = activity.layout.getChildAt(0);
		System.out.println(step + ": gravity 0x" + Integer.toHexString(activity.layout.getGravity())
				+ ", " + (ad == null ? "not in layout" : "in layout, " + (ad.getVisibility() == View.VISIBLE ? "visible" : "gone")));
	}

	/**
	 * Inserts a contacts row with the visibility flag, takes its id from the returned URI, then
	 * one data row per email tied to it by contact_id; with no emails the contact has no data
	 * rows.
	 */
	static void contact(UPlayUnityActivity activity, int visible, String... emails) {
		ContentValues values = new ContentValues();
		values.put(Contacts.IN_VISIBLE_GROUP, visible);
		long id = ContentUris.parseId(activity.getContentResolver().insert(Contacts.CONTENT_URI, values));
		for (String email : emails) {
			values = new ContentValues();
			values.put(Email.CONTACT_ID, id);
			values.put(Email.DATA, email);
			activity.getContentResolver().insert(Email.CONTENT_URI, values);
		}
	}
}
