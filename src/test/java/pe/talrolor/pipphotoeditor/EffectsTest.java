/*
 * Opens EffectsActivity the way the editor does and checks its pictures against results computed
 * independently here. Setup writes a 64x64 photo, points the MediaUtils fields at it, builds
 * SetBackground, clicks Effects and builds EffectsActivity from the intent the editor started.
 * through() runs a GPUImage filter over the same photo, and screened() applies the screen blend
 * with the stretched overlay asset. assertNear allows 6 per channel for rounding.
 * clickWithATaskThread swaps in a real background executor to learn which thread captures a view,
 * and SaveTest reuses it.
 */
package pe.talrolor.pipphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import pe.talrolor.pipphotoeditor.effects.FilterEffect2;
import pe.talrolor.pipphotoeditor.effects.FilterEffect3;
import pe.talrolor.pipphotoeditor.effects.FilterEffect4;
import pe.talrolor.pipphotoeditor.views.BackgroundAssets;

/** J8 the effects screen, opened from the editor's Effects button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

	static final int C = 32; // centre of the 64 x 64 photo, inside its orange square
	SetBackground editor;
	/**
	 * Holds the editor's started intent and request code, reused later to hand Done's result back
	 * to the editor.
	 */
	ShadowActivity.IntentForResult opened;
	EffectsActivity fx;
	Bitmap photo;

	@Before
	public void openFromEditor() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService()); // reset by Robolectric
		Context app = RuntimeEnvironment.getApplication();
		File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		MediaUtils.currentPath = dir.getPath(); // as HomeActivity sets them
		MediaUtils.screenWidth = MediaUtils.getScreenWidth(app) / 5;
		// a blue photo with an orange square: edges for sharpness, colours for the rest
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 60, 120));
		for (int x = 16; x < 48; x++)
			for (int y = 16; y < 48; y++)
				b.setPixel(x, y, Color.rgb(200, 120, 40));
		File file = new File(dir, "crop_image.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Even quality 100 JPEG is lossy, so the expected photo is decoded back from the file, the
		// same data the activity reads, rather than taken from b.
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		MediaUtils.currentUri = Uri.fromFile(file);
		photo = BitmapFactory.decodeFile(file.getPath());

		editor = Robolectric.buildActivity(SetBackground.class).setup().get();
		editor.findViewById(R.id.effects).performClick();
		opened = shadowOf(editor).getNextStartedActivityForResult();
		// The editor must ask for a result with request code 25.
		assertEquals(25, opened.requestCode);
		fx = Robolectric.buildActivity(EffectsActivity.class, opened.intent).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens a tool's list with its button, then clicks row's card. The idle() calls let the list
	 * appear and let the pick's work finish.
	 */
	void tap(int button, int list, int row) {
		fx.findViewById(button).performClick();
		idle();
		RecyclerView rv = (RecyclerView) fx.findViewById(list);
		rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.framelayout).performClick();
		idle();
	}

	void tapFilter(int row) {
		tap(R.id.filter, R.id.my_recycler, row);
	}

	void tapOverlay(int row) {
		tap(R.id.overlay, R.id.overlay_recycler, row);
	}

	static Bitmap shown(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_effect)).getDrawable()).getBitmap();
	}

	Bitmap through(GPUImageFilter filter, Bitmap source) {
		GPUImage gpu = new GPUImage(fx);
		gpu.setFilter(filter);
		return gpu.getBitmapWithFilterApplied(source);
	}

	/** The pixel at the photo's centre screened with overlay i stretched over the photo. */
	int screened(int photoPixel, int i) throws Exception {
		Bitmap o = BitmapFactory.decodeStream(fx.getAssets().open(BackgroundAssets.overlayPaths[i].substring(9)));
		// The overlay is scaled with filtering to the photo's 64x64 and sampled at the centre, and
		// the result starts with alpha 255.
		int ov = Bitmap.createScaledBitmap(o, 64, 64, true).getPixel(C, C), r = 0xff000000;
		for (int s = 0; s <= 16; s += 8) {
			int a = photoPixel >> s & 255, b = ov >> s & 255;
			// Screen blend per channel: a + b - a*b/255 with integer division. For example, a=200
			// and b=100 give 200 + 100 - 78 = 222.
			r |= (a + b - a * b / 255) << s;
		}
		return r;
	}

	static void assertNear(int want, int got) {
		// Compares the blue, green and red bytes only; alpha is ignored.
		for (int s = 0; s <= 16; s += 8)
			assertTrue(Integer.toHexString(want) + " vs " + Integer.toHexString(got), Math.abs((want >> s & 255) - (got >> s & 255)) <= 6);
	}

	static Bitmap render(View v) {
		// Needs a laid-out view, since a zero width or height cannot make a bitmap.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void overlayTapBlendsItOntoThePhotoThenOntoTheFilteredPhoto() throws Exception {
		tapOverlay(0);
		assertNear(screened(photo.getPixel(C, C), 0), shown(fx).getPixel(C, C));
		// Row 2 applies FilterEffect3, and the overlay chosen next is blended onto that filtered
		// photo, not onto the original.
		tapFilter(2);
		tapOverlay(2);
		assertNear(screened(through(new FilterEffect3(fx), photo).getPixel(C, C), 2), shown(fx).getPixel(C, C));
	}

	@Test
	public void filterRowsPreviewOnTheSampleAndATapShowsThePhotoThroughThatFilter() throws Exception {
		tapFilter(3);
		Bitmap sample = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.effect_sample);
		RecyclerView rows = (RecyclerView) fx.findViewById(R.id.my_recycler);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ImageView preview = (ImageView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivframe);
			// Every bound row's preview must match its filterList entry applied to the sample,
			// exactly.
			assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(through(fx.filterList.get(i), sample)));
		}
		// Row 3 applies FilterEffect4 to the photo.
		assertTrue(shown(fx).sameAs(through(new FilterEffect4(fx), photo)));

		tapOverlay(1);
		tapFilter(1); // recomposed with overlay 1, from the photo, not from the last result
		assertNear(screened(through(new FilterEffect2(fx), photo).getPixel(C, C), 1), shown(fx).getPixel(C, C));
	}

	@Test
	public void eachWheelChangesThePictureOnReleaseAndItsLabelShowsThePercent() {
		int[][] tools = {
				{R.id.contrast, R.id.horizontalWheelView_contrast, R.id.txtContrast},
				{R.id.saturation, R.id.horizontalWheelView_saturation, R.id.txtSaturation},
				{R.id.sharpness, R.id.horizontalWheelView_sharpness, R.id.txtShapness},
				{R.id.brightness, R.id.horizontalWheelView_brightness, R.id.txtBrightness}};
		View content = fx.findViewById(R.id.img_effect);
		Bitmap before = null;
		for (int[] tool : tools) {
			// Each tool button shows its own wheel and label.
			fx.findViewById(tool[0]).performClick();
			idle();
			View wheel = fx.findViewById(tool[1]);
			before = render(content);
			float y = wheel.getHeight() / 2f, half = wheel.getWidth() / 2f; // half a width is 90 degrees
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10 + half, y, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 10 + half, y, 0));
			idle();
			// The picture differs from before once the release has been handled and the looper
			// idled.
			assertFalse(before.sameAs(render(content)));
			// A drag of half the wheel's width must set the label to "25%" for every tool.
			assertEquals("25%", ((TextView) fx.findViewById(tool[2])).getText().toString());
		}
		// brightness, the last, brightens each channel of the centre pixel, and Done keeps it
		int x = content.getWidth() / 2, y = content.getHeight() / 2, was = before.getPixel(x, y);
		int now = render(content).getPixel(x, y);
		for (int s = 0; s <= 16; s += 8)
			assertTrue(Integer.toHexString(was) + " to " + Integer.toHexString(now), (now >> s & 255) > (was >> s & 255));
		fx.findViewById(R.id.done).performClick();
		idle();
		View shot = fx.findViewById(R.id.content);
		// After Done, MediaUtils.thumbnail is the captured content, and its centre keeps the
		// brightened colour.
		assertNear(now, MediaUtils.thumbnail.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
	}

	@Test
	public void noneGoesBackToThePictureBeforeTheLastFilterOrOverlay() throws Exception {
		tapFilter(3);
		// None is read without idling: after a single filter it restores the plain photo.
		fx.findViewById(R.id.none).performClick();
		assertTrue(shown(fx).sameAs(photo));

		tapOverlay(0);
		fx.findViewById(R.id.none).performClick();
		// After a filter then an overlay, None restores the filtered photo without the overlay.
		assertTrue(shown(fx).sameAs(through(new FilterEffect4(fx), photo)));
	}

	@Test
	public void doneCapturesTheContentAndTheEditorShowsIt() throws Exception {
		tapOverlay(0);
		Thread drawnOn = clickWithATaskThread(fx.findViewById(R.id.done), fx.findViewById(R.id.content));
		idle();
		assertSame(Looper.getMainLooper().getThread(), drawnOn); // the view is captured on its own thread
		assertTrue(fx.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fx).getResultCode());
		Bitmap thumb = MediaUtils.thumbnail;
		View content = fx.findViewById(R.id.content);
		assertEquals(content.getWidth(), thumb.getWidth());
		assertEquals(content.getHeight(), thumb.getHeight());
		assertNear(screened(photo.getPixel(C, C), 0), thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));

		// The result goes back to the editor under the original request, and the editor must show
		// the very same bitmap instance that Done stored.
		shadowOf(editor).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(fx).getResultIntent());
		ImageView mov = (ImageView) editor.findViewById(R.id.iv_mov);
		assertSame(thumb, ((BitmapDrawable) mov.getDrawable()).getBitmap());
	}

	/**
	 * Clicks the button with AsyncTasks on a real background thread, waits for that thread, and
	 * returns the thread that first drew the content view.
	 */
	static Thread clickWithATaskThread(View button, View content) throws InterruptedException {
		// A one-element array, so the anonymous drawable can record into it.
		final Thread[] drawnOn = {null};
		// A transparent foreground adds nothing to the picture but records the first thread that
		// draws the content view.
		content.setForeground(new ColorDrawable(Color.TRANSPARENT) {
			@Override
			public void draw(Canvas canvas) {
				if (drawnOn[0] == null)
					drawnOn[0] = Thread.currentThread();
			}
		});
		ExecutorService background = Executors.newSingleThreadExecutor();
		// AsyncTasks now run on one real thread. shutdown() keeps queued tasks, and
		// awaitTermination waits up to 10 s for them to end.
		ShadowPausedAsyncTask.overrideExecutor(background);
		button.performClick();
		background.shutdown();
		assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
		return drawnOn[0];
	}

	@Test
	public void useCountersCtn6AndCtn7ShowAnInterstitialOnlyAtPositiveMultiplesOfSixWhileLoaded() {
		final boolean[] loaded = {true};
		final int[] shows = {0}; // an interstitial that can say it is loaded, counting its shows
		((ExApplication) fx.getApplication()).interstitialAd = new InterstitialAd(fx) {
			@Override
			public boolean isLoaded() {
				return loaded[0];
			}

			@Override
			public void show() {
				shows[0]++;
			}
		};
		SharedPreferences prefs = fx.getPreferences(Context.MODE_PRIVATE);
		// {uses before the tap, loaded, shows}; filters first, then overlays
		int[][] cases = {{0, 1, 0}, {5, 1, 0}, {6, 1, 1}, {7, 1, 0}, {12, 1, 1}, {6, 0, 0}};
		for (String key : new String[]{"ctn6", "ctn7"})
			for (int[] c : cases) {
				prefs.edit().putInt(key, c[0]).commit();
				loaded[0] = c[1] == 1;
				shows[0] = 0;
				if (key.equals("ctn6")) {
					tapFilter(0);
					assertEquals(0, prefs.getInt("ctn7", 0)); // no overlay chosen yet
				} else
					tapOverlay(0);
				assertEquals(key + " at " + c[0], c[2], shows[0]);
				// The counter always rises by one, whether or not an ad was shown.
				assertEquals(c[0] + 1, prefs.getInt(key, 0));
			}
	}

	@Test
	public void theFourteenFiltersEachChangeTheSampleDifferently() {
		Bitmap sample = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.effect_sample);
		// Each of the 14 filters must differ from the identity GPUImageFilter and from every
		// earlier filter, which is 91 pair comparisons.
		assertEquals(14, fx.filterList.size());
		Bitmap[] out = new Bitmap[14];
		for (int i = 0; i < 14; i++) {
			out[i] = through(fx.filterList.get(i), sample);
			assertFalse(out[i].sameAs(through(new GPUImageFilter(), sample)));
			for (int j = 0; j < i; j++)
				assertFalse(i + " = " + j, out[i].sameAs(out[j]));
		}
	}

	@Test
	public void withoutAPhotoTheScreenOpensEmptyAndSaysSo() {
		MediaUtils.currentUri = null;
		EffectsActivity empty = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		// shown() casts without a null check, so the image view holds a BitmapDrawable whose
		// bitmap is null.
		assertNull(shown(empty));
		assertEquals("Try Again To Edit Your Photo!", ShadowToast.getTextOfLatestToast());
	}
}
