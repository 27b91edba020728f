// Stand-in for OneSignal's OSNotificationOpenResult (no push service here): a plain holder.
package com.onesignal;

public class OSNotificationOpenResult {
	public OSNotification notification;
	public OSNotificationAction action;
}
