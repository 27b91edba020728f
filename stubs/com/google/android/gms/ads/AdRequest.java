// Stand-in for the AdMob SDK's AdRequest (ads can't be had here): a request that never fills.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	/**
	 * No options, unlike the SDK's builder.
	 */
	public static class Builder {
		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
