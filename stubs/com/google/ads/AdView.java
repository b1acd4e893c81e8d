// Stand-in for the old AdMob SDK's AdView: ad services are not rebuilt. A plain View of banner
// size that shows as one solid shape; each load and the destroy are logged under tag "Ads".
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdSize size;
	private final String unit;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String unit) {
		super(activity);
		this.size = size;
		this.unit = unit;
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	@Override protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Calls onReceiveAd at once, ignoring the request, unlike the SDK, which fetches an ad
		// over the network.
		Log.i("Ads", "banner " + unit + " loaded");
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	public void destroy() {
		Log.i("Ads", "banner " + unit + " destroyed");
		listener = null;
	}
}
