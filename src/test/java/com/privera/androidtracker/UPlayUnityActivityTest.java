/*
 * Robolectric tests of UPlayUnityActivity's banner, interstitial, URLCall and contact features.
 * The ad classes log each load, show and destroy under tag Ads, so adLogs counts those lines by
 * their ending; the controller is kept so a test can drive the activity through destroy.
 */
package com.privera.androidtracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;

import com.android.contacts.ContactsProvider;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UPlayUnityActivityTest {
	private final ActivityController<UPlayUnityActivity> controller = Robolectric.buildActivity(UPlayUnityActivity.class).setup();
	private final UPlayUnityActivity activity = controller.get();

	private static int adLogs(String suffix) {
		// Counts across the whole test, so the totals include every earlier call.
		return (int) ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.endsWith(suffix)).count();
	}

	@Test
	public void destroyDestroysBanner() {
		activity.setupAds("unit", "BC");
		controller.pause().stop().destroy();
		assertEquals(1, adLogs("destroyed"));
	}

	@Test
	public void bannerHiddenUntilShownThenHiddenRemovedAndPutBack() throws Exception {
		activity.setupAds("unit", "BC");
		View ad = activity.layout.getChildAt(0);
		// BC places the banner, the layout's first child, at bottom centre, and it starts hidden.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, activity.layout.getGravity());
		assertEquals(View.GONE, ad.getVisibility());
		activity.showAd();
		assertEquals(View.VISIBLE, ad.getVisibility());
		activity.hideAd();
		assertEquals(View.GONE, ad.getVisibility());
		// Setup, show and hide together load the banner exactly twice.
		assertEquals(2, adLogs("loaded"));
		// lay the views out first, so that a change from another thread reaches the view root's thread check
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		Throwable[] thrown = {null};
		// disableAds runs on a thread other than the main one; it must not throw, and the banner
		// must be gone once the main looper has run.
		Thread engine = new Thread(activity::disableAds);
		engine.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		engine.start();
		engine.join();
		ShadowLooper.idleMainLooper();
		assertNull(thrown[0]);
		assertEquals(0, activity.layout.getChildCount());
		activity.showAd();
		// showAd after disableAds puts the same view back and shows it.
		assertEquals(ad, activity.layout.getChildAt(0));
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void bannerPositions() {
		activity.setupAds("unit", "ML");
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, activity.layout.getGravity());
		activity.setupAds("unit", "middle");
		// A code that is not recognised gives top right.
		assertEquals(Gravity.TOP | Gravity.RIGHT, activity.layout.getGravity());
	}

	@Test
	public void interstitialShowsWhenReadyElseLoadsAgain() {
		activity.showInterstitial();
		// Without createInterstitial, showing does nothing and leaves the field null.
		assertNull(activity.interstitial);
		activity.createInterstitial("unit");
		assertTrue(activity.interstitial.isReady());
		activity.showInterstitial();
		assertEquals(1, adLogs("shown"));
		assertFalse(activity.interstitial.isReady());
		// Showing when not ready logs no show but leaves the ad ready again, so the activity must
		// have loaded it.
		activity.showInterstitial();
		assertEquals(1, adLogs("shown"));
		assertTrue(activity.interstitial.isReady());
	}

	@Test
	public void urlCallReachesServer() throws Exception {
		GameServer server = new GameServer();
		UPlayUnityActivity.URLCall(server.url("/score?points=7"));
		assertEquals("/score?points=7", server.next(5000));
		server.stop();
	}

	@Test
	public void contactHashesOfVisibleContactsOnly() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		assertArrayEquals(new String[0], activity.getContacts());
		UnityHostExample.contact(activity, 1, " Ana@Example.COM ");
		UnityHostExample.contact(activity, 0, "hidden@example.com");
		// Only the contact with in_visible_group 1 yields a hash; the one with 0 yields none.
		assertArrayEquals(new String[] {"cdb9d6a1dddc375a09cc83e3001598dc"}, activity.getContacts());
	}
}
