// Stand-in for the old AdMob SDK's InterstitialAd: ad services are not rebuilt. A load makes one
// ad ready; show uses it up and logs it under tag "Ads".
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String unit;
	private boolean ready;

	public InterstitialAd(Activity activity, String unit) {
		this.unit = unit;
	}

	public void loadAd(AdRequest request) {
		// Ready at once, ignoring the request, unlike the SDK's network load.
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		Log.i("Ads", "interstitial " + unit + " shown");
		ready = false;
	}
}
