// Stand-in for the onegravity colour picker's ColorPickerListener (library not served here).
package com.onegravity.colorpicker;

public interface ColorPickerListener {
	void onColorChanged(int color);

	void onDialogClosed();
}
