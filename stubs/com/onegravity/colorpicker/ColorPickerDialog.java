// Stand-in for the onegravity colour picker's ColorPickerDialog (library not served here): a small ARGB slider dialog.
package com.onegravity.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Shows four 0 to 255 sliders for alpha, red, green and blue under a colour preview, unlike the
 * library's colour wheel; the alpha slider is hidden when useOpacityBar is false. show() returns
 * an id from a shared counter, and the listener registered under that id is looked up on OK and
 * removed on dismiss.
 */
public class ColorPickerDialog {
	private static int nextId = 1;

	private final Activity activity;
	private final int initialColor;
	private final boolean useOpacityBar;
	private final int id;

	public ColorPickerDialog(Activity activity, int initialColor, boolean useOpacityBar) {
		this.activity = activity;
		this.initialColor = initialColor;
		this.useOpacityBar = useOpacityBar;
		synchronized (ColorPickerDialog.class) {
			id = nextId++;
		}
	}

	public int show() {
		int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		final View preview = new View(activity);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));

		final SeekBar alpha = addBar(layout, Color.alpha(initialColor));
		final SeekBar red = addBar(layout, Color.red(initialColor));
		final SeekBar green = addBar(layout, Color.green(initialColor));
		final SeekBar blue = addBar(layout, Color.blue(initialColor));
		// Without the opacity bar the colour keeps the initial colour's alpha.
		alpha.setVisibility(useOpacityBar ? View.VISIBLE : View.GONE);

		final int[] color = { initialColor };
		preview.setBackgroundColor(initialColor);
		SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				color[0] = Color.argb(alpha.getProgress(), red.getProgress(), green.getProgress(), blue.getProgress());
				preview.setBackgroundColor(color[0]);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		alpha.setOnSeekBarChangeListener(update);
		red.setOnSeekBarChangeListener(update);
		green.setOnSeekBarChangeListener(update);
		blue.setOnSeekBarChangeListener(update);

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Looked up now: the activity registers its listener after show().
						ColorPickerListener listener = SetColorPickerListenerEvent.getListener(id);
						if (listener != null)
							listener.onColorChanged(color[0]);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				ColorPickerListener listener = SetColorPickerListenerEvent.getListener(id);
				SetColorPickerListenerEvent.removeListener(id);
				if (listener != null)
					listener.onDialogClosed();
			}
		});
		dialog.show();
		return id;
	}

	private SeekBar addBar(LinearLayout layout, int value) {
		SeekBar bar = new SeekBar(activity);
		bar.setMax(255);
		bar.setProgress(value);
		layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return bar;
	}
}
