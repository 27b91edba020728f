// Stand-in for the device's media store (legacy MediaStore rows with _data), for the Robolectric runs here.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Keeps one table of media rows (_id, _data, mime_type, date_added) in memory. A Uri that ends in
 * a row id stands for that row only.
 */
public class MediaProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, date_added INTEGER)");
		return true;
	}

	private static boolean isRow(Uri uri) {
		String id = uri.getLastPathSegment();
		return id != null && id.matches("\\d+");
	}

	private static String where(Uri uri, String selection) {
		if (!isRow(uri))
			return selection;
		return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isRow(uri))
			return selectionArgs;
		int given = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[given + 1];
		args[0] = uri.getLastPathSegment();
		if (given > 0)
			System.arraycopy(selectionArgs, 0, args, 1, given);
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("media", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("media", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("media", where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("media", values, where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, while the device's media provider reports a MIME type for its Uris.
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		try {
			if (!cursor.moveToFirst())
				throw new FileNotFoundException(uri.toString());
			// The mode argument is ignored and the file always opens read-only; the device's
			// provider also honours write modes.
			return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			cursor.close();
		}
	}
}
