// Stand-in for the AdMob SDK's NativeAd (ads can't be had here): the types only.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
	/**
	 * Lacks the SDK's getUri.
	 */
	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
