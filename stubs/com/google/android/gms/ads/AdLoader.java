// Stand-in for the AdMob SDK's AdLoader (ads can't be had here): every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {
	private final AdListener adListener;

	private AdLoader(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		AdListener.postNoFill(adListener);
	}

	public static class Builder {
		private AdListener adListener;

		/**
		 * Ignores both arguments; the SDK's builder uses them to request ads.
		 */
		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			// No ad ever loads, so the listener is never called.
			return this;
		}

		public Builder withAdListener(AdListener adListener) {
			this.adListener = adListener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(adListener);
		}
	}
}
