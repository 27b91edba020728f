/*
 * Static helpers for the editor: converting dp to pixels, decoding large images at reduced size,
 * building file URIs, and adding files to or removing them from the system media index. The public
 * static fields act as process-wide state shared with other classes. Nothing here assigns them, so
 * screenWidth stays 0 until some caller sets it. Media index updates branch on API level: API 20
 * and up write MediaStore rows directly, while older releases broadcast to the media scanner.
 */
package pe.talrolor.pipphotoeditor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MediaUtils {

    public static String currentPath;
    public static Uri currentUri;
    public static Bitmap thumbnail;
    public static Bitmap preview;
    public static int screenWidth;

    public static int dpToPx(int dp) {
        // Uses the system display density, so 6 dp at density 3.0 gives 18 px. The cast truncates
        // any fraction.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Doubles the factor while both halved dimensions, divided by it, still exceed the request, so
     * the result is a power of two that keeps the image at least the requested size. Example:
     * 4000x3000 wanting 1000x1000 gives halves of 2000 and 1500. At 1 both exceed, so the factor
     * becomes 2. At 2 the height gives 750, so 2 is returned and the decode is about 2000x1500. An
     * image already within bounds returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels. The second
        // pass, with the flag cleared, does the real decode and returns null if the file cannot be
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static Uri getFileUri(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later a content URI comes from FileProvider, and this authority must
            // match the provider declared in the manifest.
            uri = FileProvider.getUriForFile(context, "pe.talrolor.pipphotoeditor.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static void scanMediaFile(Context context, File file, String mimeType) {
        // From API 20 the file is inserted into MediaStore directly. DATE_ADDED is stored in
        // seconds, hence the division by 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (mimeType.equals("video/*")) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else if (mimeType.equals("image/*")) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return;
            }
        } else {
            Intent intent;
            // Both branches build the same scan intent, one through setData and one through the
            // constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = getFileUri(context, file);
                intent.setData(uri);
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        getFileUri(context, file)
                );
            }
            context.sendBroadcast(intent);
        }
    }

    public static void deleteMediaFile(Context context, File file, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (mimeType.equals("video/*")) {
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[]{file.getAbsolutePath()});
                return;
            } else {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[]{file.getAbsolutePath()});
                return;
            }
        }
        // Below API 20 the index is updated by broadcast instead: a scan request on API 19, and a
        // media-mounted broadcast on older releases.
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file));
        }
        context.sendBroadcast(intent);
    }

}
