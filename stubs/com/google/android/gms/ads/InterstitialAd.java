// Stand-in for the AdMob SDK's InterstitialAd (ads can't be had here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Reports no fill even with no ad unit id set, where the SDK throws.
	 */
	public void loadAd(AdRequest request) {
		AdListener.postNoFill(adListener);
	}

	public boolean isLoaded() {
		return false;
	}

	public boolean isLoading() {
		return false;
	}

	public void show() {
		// Never loaded, so there is nothing to show.
	}
}
