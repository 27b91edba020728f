// Stand-in for the AdMob SDK's AdListener (ads can't be had here): empty callbacks to override.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Fewer callbacks than the SDK's AdListener, which also has onAdOpened.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	/** Reports no fill to the listener, if any, on the main thread, as every load here ends. */
	static void postNoFill(final AdListener listener) {
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}
}
