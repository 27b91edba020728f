// Stand-in for the device's media scanner, for the Robolectric runs here: a shadow of MediaScannerConnection.
package com.android.providers.media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * scanFile records each file as an image row of the media store, then calls the callback with the
 * file's path and its row's Uri, as the device's scanner does once a scan is done.
 */
@Implements(MediaScannerConnection.class)
public class MediaScanner {

	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback) {
		for (String path : paths) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			// Ignores mimeTypes and records each file as image/jpeg; the device's scanner works
			// out the type and calls back asynchronously.
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
			Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (callback != null)
				callback.onScanCompleted(path, uri);
		}
	}
}
