// Stand-in for the OneSignal push SDK (no push service here): keeps the opened-notification handler it is given.
package com.onesignal;

import android.content.Context;

public class OneSignal {
	public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	private static NotificationOpenedHandler notificationOpenedHandler;

	/**
	 * Does nothing in this stub, whereas OneSignal itself sets its logcat level and the level it
	 * shows on screen from these.
	 */
	public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	// The host's part: hands an opened notification to the kept handler, if any.
	public static void handleNotificationOpen(OSNotificationOpenResult result) {
		NotificationOpenedHandler handler = notificationOpenedHandler;
		if (handler != null)
			handler.notificationOpened(result);
	}

	public static class Builder {
		private NotificationOpenedHandler handler;

		private Builder() {
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			this.handler = handler;
			return this;
		}

		public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
			return this;
		}

		public void init() {
			notificationOpenedHandler = handler;
		}
	}
}
