// Stand-in for the AdMob SDK's AdListener (ads can't be had here): empty callbacks to override.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
