// Stand-in for the onegravity colour picker's SetColorPickerListenerEvent (library not served here): a static map from dialog id to listener.
package com.onegravity.colorpicker;

import java.util.HashMap;
import java.util.Map;

public class SetColorPickerListenerEvent {
	private static final Map<Integer, ColorPickerListener> listeners = new HashMap<>();

	public static void setListener(int dialogId, ColorPickerListener listener) {
		synchronized (listeners) {
			listeners.put(dialogId, listener);
		}
	}

	static ColorPickerListener getListener(int dialogId) {
		synchronized (listeners) {
			return listeners.get(dialogId);
		}
	}

	static void removeListener(int dialogId) {
		synchronized (listeners) {
			listeners.remove(dialogId);
		}
	}
}
