// Stand-in for OneSignal's OSNotification (no push service here): a plain holder.
package com.onesignal;

public class OSNotification {
	public OSNotificationPayload payload;
}
