// Stand-in for OneSignal's OSNotificationPayload (no push service here): a plain holder.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
	public JSONObject additionalData;
}
