/*
 * Drives the real flow under Robolectric with native graphics on a fixed 360x640 dp xhdpi screen.
 * It starts HomeActivity and clicks the pick button, then plays the system picker by answering its
 * intent. It builds SetBackground from the intent HomeActivity started and saves a PNG of each
 * screen. Nothing is asserted; the run succeeds if the files are written.
 */
package pe.talrolor.pipphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app in Robolectric, answers the photo picker with the picture given
 * as -Dphoto, and writes the screens it reaches under target/screens. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		File photo = new File(System.getProperty("photo", ""));
		if (!photo.isFile())
			throw new IllegalArgumentException("give a picture: -Dphoto=/path/to/photo.jpg");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		screen(home, "1-home.png");

		home.findViewById(R.id.start).performClick();
		// The host's part: the system picker answers with the given picture.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		// The answer goes through HomeActivity.onActivityResult, which copies the file and starts
		// SetBackground; Robolectric only records that start.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent next = shadowOf(home).getNextStartedActivity();
		SetBackground editor = Robolectric.buildActivity(SetBackground.class, next).setup().get();
		// About two seconds of idling and sleeping lets work posted from other threads reach the
		// main looper before the capture.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		screen(editor, "2-editor.png");
	}

	private static void screen(Activity activity, String name) throws Exception {
		// Runs pending main-thread work first, so the capture shows a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		// PNG is lossless, so the quality value 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + new File(dir, name).getAbsolutePath());
	}
}
