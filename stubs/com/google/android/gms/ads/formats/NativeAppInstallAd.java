// Stand-in for the AdMob SDK's NativeAppInstallAd (ads can't be had here): the type only, never made.
package com.google.android.gms.ads.formats;

/**
 * The SDK class also has getImages, absent here.
 */
public abstract class NativeAppInstallAd extends NativeAd {
	public abstract CharSequence getHeadline();

	public abstract CharSequence getBody();

	public abstract CharSequence getCallToAction();

	public abstract CharSequence getPrice();

	public abstract CharSequence getStore();

	public abstract NativeAd.Image getIcon();

	public abstract Double getStarRating();

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}
}
