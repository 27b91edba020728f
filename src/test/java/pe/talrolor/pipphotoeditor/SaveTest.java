/*
 * Checks saving from the editor, the creations grid and the preview screen. openEditor follows the
 * app's real path, where Home's pick request is answered with a photo file and the editor is built
 * from the intent Home starts. savePicture writes solid-colour PNGs into MediaUtils.currentPath,
 * and waitForImage polls until the image loader sets a drawable. The save checks cover the file
 * name, the picture's size, the removal of working files and the MediaStore row. A missing folder
 * drives the failing path.
 */
package pe.talrolor.pipphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J11 save, J12 My Creation, J13 preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

	@Before
	public void inlineTasks() {
		// Inline execution is set before every test, because clickWithATaskThread replaces the
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** Home, then a picked photo: the editor, as the app opens it. */
	static SetBackground openEditor() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		File picked = StartTest.photo(RuntimeEnvironment.getApplication().getCacheDir());
		home.findViewById(R.id.start).performClick();
		// Answers Home's pick request with the photo's file URI. Home then starts the editor, and
		// that intent is used just below.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		SetBackground editor = Robolectric.buildActivity(SetBackground.class, shadowOf(home).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	static File savePicture(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(MediaUtils.currentPath, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static boolean waitForImage(ImageView view) {
		// Up to 100 rounds of 50 ms, idling each time; an interrupt gives false.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return view.getDrawable() != null;
	}

	@Test
	public void saveWritesTheComposedPictureAndOpensThePreview() throws Exception {
		SetBackground editor = openEditor();
		File temp = new File(MediaUtils.currentPath, "temp");
		temp.mkdirs();
		// A file inside temp, which saving must leave empty.
		savePicture("temp/part.png", Color.BLUE);

		Thread drawnOn = EffectsTest.clickWithATaskThread(editor.findViewById(R.id.save), editor.findViewById(R.id.content));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(Looper.getMainLooper().getThread(), drawnOn); // the view is captured on its own thread

		Intent preview = shadowOf(editor).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		String path = preview.getStringExtra("imagePath");
		// The saved name is PIP- followed by digits and .png, directly inside currentPath.
		assertTrue(path.matches(".*/PIP-\\d+\\.png") && path.startsWith(MediaUtils.currentPath + "/"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		View content = editor.findViewById(R.id.content);
		// The saved picture has the content view's size.
		assertEquals(content.getWidth(), saved.getWidth());
		assertEquals(content.getHeight(), saved.getHeight());
		// Saving deletes the cropped source photo.
		assertFalse(new File(MediaUtils.currentPath, "crop_image.jpg").exists());
		assertEquals(0, temp.list().length);
		assertTrue(editor.isFinishing());
		// Exactly one MediaStore row has DATA equal to the saved path.
		android.database.Cursor rows = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null);
		assertEquals(1, rows.getCount());
		rows.close();
	}

	@Test
	public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
		SetBackground editor = openEditor();
		// The folder does not exist, so writing fails: the editor shows the toast and does not
		// finish.
		MediaUtils.currentPath = new File(MediaUtils.currentPath, "missing").getPath();
		editor.findViewById(R.id.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Try Again to save PIP!", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void myCreationListsSavedPicturesAndOpensOne() throws Exception {
		Robolectric.setupActivity(HomeActivity.class);
		File first = savePicture("PIP-1.png", Color.GREEN);
		File second = savePicture("PIP-2.png", Color.BLUE);
		// Scanning both files lets MyCreation's MediaStore query list them.
		MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(),
				new String[]{first.getPath(), second.getPath()}, null, null);

		MyCreation creation = Robolectric.setupActivity(MyCreation.class);
		RecyclerView grid = (RecyclerView) creation.findViewById(R.id.rv_creation);
		// measure(0, 0) means an unspecified size. The 320x480 layout then binds the first cells
		// so view holders exist.
		grid.measure(0, 0);
		grid.layout(0, 0, 320, 480);
		assertEquals(2, grid.getAdapter().getItemCount());
		CreationGridAdapter.CreationViewHolder cell = (CreationGridAdapter.CreationViewHolder) grid.findViewHolderForAdapterPosition(0);
		assertTrue(waitForImage(cell.thumbView));

		cell.frameLayout.performClick();
		Intent preview = shadowOf(creation).getNextStartedActivity();
		String path = preview.getStringExtra("imagePath");
		// Either file is accepted at position 0.
		assertTrue(path.equals(first.getPath()) || path.equals(second.getPath()));
		assertTrue(creation.isFinishing());

		// J13: the preview shows that picture.
		PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
		// The file is a solid-colour PNG, so the pixel matches exactly.
		assertEquals(path.equals(first.getPath()) ? Color.GREEN : Color.BLUE, bitmap.getPixel(20, 20));
	}

	@Test
	public void creationRowWithoutPathShowsToast() {
		Robolectric.setupActivity(HomeActivity.class);
		MyCreation creation = Robolectric.setupActivity(MyCreation.class);
		MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
		// A single row with an empty DATA path: clicking it must toast "image not loaded" and keep
		// MyCreation open.
		cursor.addRow(new Object[]{1, ""});
		RecyclerView grid = (RecyclerView) creation.findViewById(R.id.rv_creation);
		grid.setAdapter(new CreationGridAdapter(ImageLoader.getInstance(), creation, cursor,
				creation.getResources().getDisplayMetrics()));
		grid.measure(0, 0);
		grid.layout(0, 0, 320, 480);
		((CreationGridAdapter.CreationViewHolder) grid.findViewHolderForAdapterPosition(0)).frameLayout.performClick();
		assertEquals("image not loaded", ShadowToast.getTextOfLatestToast());
		assertFalse(creation.isFinishing());
	}
}
