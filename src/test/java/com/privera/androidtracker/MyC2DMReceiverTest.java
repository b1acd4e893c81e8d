/*
 * Robolectric tests of MyC2DMReceiver, driven through C2DMService: registration ids must reach a
 * local GameServer as an HTTP request, and pushed messages must become one notification under
 * NUMBRABBLE_NOTIFY. JUnit makes a new instance for each test, so each test opens its own server
 * in the constructor and stops it afterwards.
 */
package com.privera.androidtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.C2DMService;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyC2DMReceiverTest {
	private final UPlayUnityActivity activity = Robolectric.buildActivity(UPlayUnityActivity.class).setup().get();
	private final GameServer server;

	public MyC2DMReceiverTest() throws Exception {
		server = new GameServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registrationIdReachesGameServer() throws Exception {
		activity.startC2DMReceiver(server.url("/register?id="));
		Intent request = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals(MyC2DMReceiver.C2DM_SENDER, request.getStringExtra("sender"));
		// C2DMService answers the REGISTER intent that startC2DMReceiver started with a
		// REGISTRATION broadcast carrying a UUID id.
		C2DMService.register(activity, request);
		ShadowLooper.idleMainLooper();
		// The request must be the given prefix followed by a 36-character UUID string; if none
		// came within 5 seconds, next returns null and the match throws.
		assertTrue(server.next(5000).matches("/register\\?id=[0-9a-f-]{36}"));
	}

	@Test
	public void registrationErrorOrUnregisteredSendsNothing() throws Exception {
		activity.startC2DMReceiver(server.url("/register?id="));
		for (String extra : new String[] {"error", "unregistered"}) {
			// Built like the broadcasts of C2DMService, with the app's package as target and
			// category, but each carries error or unregistered next to an id, so the receiver is
			// expected to send nothing.
			activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(activity.getPackageName())
					.addCategory(activity.getPackageName()).putExtra(extra, "x").putExtra("registration_id", "id"));
		}
		ShadowLooper.idleMainLooper();
		// A shorter wait than in the registration test, since the expected outcome is no request
		// at all.
		assertNull(server.next(500));
	}

	@Test
	public void messageKindsGiveTheirNotification() {
		// Columns: pushed message, ticker, title, text. Fields follow the kind after '#'; a
		// missing name shows as rival and a missing score as '-', and the unknown kind news falls
		// back to the your-turn ticker and text under the title Numbrabble.
		String[][] cases = {
			{"your_turn#ana#42", "It's your turn", "It's your turn", "ana already played and scored 42 points."},
			{"your_turn", "It's your turn", "It's your turn", "rival already played and scored - points."},
			{"your_turn#ana", "It's your turn", "It's your turn", "ana already played and scored - points."},
			{"challenged#ana", "New challenge", "Numbrabble", "ana has challenged you."},
			{"accepted#ana", "Challenge accepted", "Numbrabble", "ana has accepted your challenge."},
			{"rejected", "Challenge rejected", "Numbrabble", "rival has rejected your challenge."},
			{"chat#ana", "New message from ana", "Numbrabble", "ana sent you a new message."},
			{"news#ana", "It's your turn", "Numbrabble", "It's your turn"},
		};
		ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		for (String[] c : cases) {
			C2DMService.push(activity, c[0]);
			ShadowLooper.idleMainLooper();
			Notification n = manager.getNotification(MyC2DMReceiver.NUMBRABBLE_NOTIFY);
			// Every kind uses the same id, so each push replaces the previous one and exactly one
			// notification remains.
			assertEquals(1, manager.size());
			assertEquals(c[1], n.tickerText.toString());
			assertEquals(c[2], n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(c[3], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
	}
}
