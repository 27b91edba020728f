// Stand-in for the AdMob SDK's NativeAppInstallAdView (ads can't be had here): a FrameLayout that keeps its asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
	private View headlineView;
	private View bodyView;
	private View callToActionView;
	private View iconView;
	private View priceView;
	private View starRatingView;
	private View storeView;
	private MediaView mediaView;
	private NativeAd nativeAd;

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setIconView(View view) {
		iconView = view;
	}

	public View getIconView() {
		return iconView;
	}

	public void setPriceView(View view) {
		priceView = view;
	}

	public View getPriceView() {
		return priceView;
	}

	public void setStarRatingView(View view) {
		starRatingView = view;
	}

	public View getStarRatingView() {
		return starRatingView;
	}

	public void setStoreView(View view) {
		storeView = view;
	}

	public View getStoreView() {
		return storeView;
	}

	public void setMediaView(MediaView mediaView) {
		this.mediaView = mediaView;
	}

	/**
	 * Only stored here; the SDK's view registers the ad with its asset views to track clicks and
	 * impressions.
	 */
	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}
}
