// Stand-in for the AdMob SDK's MediaView (ads can't be had here): an empty FrameLayout.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
	/**
	 * Only the layout constructor exists; the SDK's view also takes a Context alone.
	 */
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
