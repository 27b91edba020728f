// Stand-in for OneSignal's OSNotificationAction (no push service here): a plain holder.
package com.onesignal;

public class OSNotificationAction {
	public enum ActionType { Opened, ActionTaken }

	public ActionType type;
	public String actionID;
}
