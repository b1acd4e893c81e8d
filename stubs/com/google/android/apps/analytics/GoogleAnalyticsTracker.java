// Stand-in for the old analytics SDK's tracker: the analytics service is not rebuilt. Tracked pages
// queue up and dispatch hands each over as one log line under tag "GoogleAnalyticsTracker".
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> pages = new ArrayList<String>();
	private String account;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String account, int dispatchPeriod, Context context) {
		// Ignores dispatchPeriod, unlike the SDK, which dispatches on that timer; here only
		// dispatch sends.
		this.account = account;
	}

	public void trackPageView(String page) {
		pages.add(page);
	}

	public void dispatch() {
		for (String page : pages) {
			Log.i("GoogleAnalyticsTracker", account + " " + page);
		}
		pages.clear();
	}

	public void stop() {
		account = null;
	}
}
