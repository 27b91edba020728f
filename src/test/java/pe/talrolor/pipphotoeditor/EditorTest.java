/*
 * Drives the SetBackground editor through its real views and checks the pixels it shows.
 * openEditor writes a 64x48 JPEG under MediaUtils.currentPath, points MediaUtils.currentUri at it,
 * builds the activity and idles the main looper. Each test then acts through tap, tapItem and
 * drag, which idle after every action, and reads bitmaps from ImageView drawables through shown
 * and pip. AsyncTasks run inline, so their results exist once idle() returns. Image-loader results
 * can arrive later, so waitOpaque polls for them.
 */
package pe.talrolor.pipphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pe.talrolor.pipphotoeditor.views.BackgroundAssets;

/** The PIP editor, SetBackground: J3 to J7, J14, and the J16 counters that pace its interstitial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	/**
	 * The two colours differ by 160 in red and in blue, so JPEG error stays well inside the
	 * tolerance of 12 that assertColor allows while still telling them apart.
	 */
	static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(40, 40, 200);
	SetBackground editor;

	/** Opens the editor as the app does, on a picked 64x48 photo: red left half, blue right half. */
	@Before
	public void openEditor() throws Exception {
		// With an inline executor, each AsyncTask's background work runs on the calling thread, so
		// a click followed by idle() leaves its result in place.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Home is set up first because this method never sets MediaUtils.currentPath itself, yet
		// writes the photo under it a few lines below.
		Robolectric.setupActivity(HomeActivity.class);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(RED);
		Paint blue = new Paint();
		blue.setColor(BLUE);
		new Canvas(photo).drawRect(32, 0, 64, 48, blue);
		File file = new File(MediaUtils.currentPath, "crop_image.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 95 is lossy, which is why colour checks against RED and BLUE use a
		// tolerance.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		MediaUtils.currentUri = Uri.fromFile(file);
		// setup() runs create, start and resume; the idle() after it delivers the work those steps
		// posted to the main looper.
		editor = Robolectric.buildActivity(SetBackground.class).setup().get();
		idle();
	}

	@Test
	public void opensWithThePhotoCutByMaskOneUnderPipFrameOneAndMovableBehind() throws Exception {
		// imageview_id holds the composed picture: the photo cut by the current mask, 600x600
		// whatever the photo's size.
		Bitmap pip = shown(R.id.imageview_id);
		assertEquals(600, pip.getWidth());
		assertEquals(600, pip.getHeight());
		assertColor(RED, pip.getPixel(10, 10), 12);
		assertColor(BLUE, pip.getPixel(590, 590), 12);
		// Alpha 0 at the centre means the mask removed the photo there.
		assertEquals(0, Color.alpha(pip.getPixel(300, 300)));
		assertEquals(0, Color.alpha(pip.getPixel(150, 150))); // the square mask 1, not the round mask 0
		waitOpaque(R.id.mFrameIv, 300, 100); // PIP frame 1's top edge
		assertEquals(0, ((ViewGroup) editor.findViewById(R.id.fl_adplaceholder)).getChildCount()); // no ad loads

		View mov = editor.findViewById(R.id.iv_mov);
		assertColor(RED, shown(R.id.iv_mov).getPixel(2, 2), 12);
		// The drag starts at (100,100) and ends 30 right and 15 down, and the view's translation
		// must equal that offset exactly.
		drag(mov, 30, 15);
		assertEquals(30f, mov.getTranslationX(), 0f);
		assertEquals(15f, mov.getTranslationY(), 0f);
	}

	@Test
	public void withoutAPhotoItSaysSoAndCloses() {
		MediaUtils.currentUri = null;
		// No photo URI: the activity must show the retrieval toast and finish on its own.
		SetBackground empty = Robolectric.buildActivity(SetBackground.class).setup().get();
		idle();
		assertEquals(empty.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void pipItemGivesItsMaskAndItsFrame() throws Exception {
		// The list that is open when the editor starts is the PIP list, so position 2 picks a mask
		// and frame pair.
		tapItem(2);
		assertEquals(0, Color.alpha(pip(300, 300)));
		assertEquals(0, Color.alpha(pip(300, 85))); // the star's top point
		assertColor(RED, pip(180, 180), 12);        // outside the star, inside the old square
		waitOpaque(R.id.mFrameIv, 300, 40);         // PIP frame 2's top point
	}

	@Test
	public void backgroundColourOrPictureFillsAroundTheCutOutAndBackClosesTheList() throws Exception {
		tap(R.id.bg);
		tap(R.id.bgcolor);
		tapItem(3);
		// A solid colour picked from the list is not JPEG data, so a tolerance of 1 is enough.
		assertColor(Color.parseColor("#546E7A"), pip(10, 10), 1);
		assertEquals(0, Color.alpha(pip(300, 300)));
		int[] buttons = {R.id.bggradient, R.id.bgmaterial, R.id.bgtextrue, R.id.bgpettern};
		String[] folders = {"gradient", "material", "texture", "pattern"};
		// Each round presses back to close the open list, checks that ll_bg shows again and ll_adp
		// is gone, then opens the next category. Each category's adapter must list exactly two
		// asset pictures from its own folder.
		for (int i = 0; i < buttons.length; i++) {
			editor.onBackPressed();
			assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bg).getVisibility());
			assertEquals(View.GONE, editor.findViewById(R.id.ll_adp).getVisibility());
			tap(buttons[i]);
			String dir = "assets://invalidcaches/bg/" + folders[i] + "/" + folders[i];
			String[] items = ((BackgroundTextureAdapter) list().getAdapter()).items;
			assertArrayEquals(new String[]{dir + "1.jpg", dir + "2.jpg"}, items);
			tapItem(1);
			assertColor(asset(items[1]).getPixel(5, 5), pip(10, 10), 8); // the picture, scaled 2x
			assertEquals(0, Color.alpha(pip(300, 300)));
		}
		// Four backs taken while a list was open neither finished the activity nor raised the exit
		// toast.
		assertFalse(editor.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void blurTabBlursThePhotoAndAWheelTurnBlursAgainAtTheNewStrength() {
		tap(R.id.blur);
		assertColor(RED, pip(10, 10), 12);
		assertColor(BLUE, pip(590, 590), 12);  // the blurred photo fills the mask's size
		assertTrue(Color.blue(pip(380, 10)) > 60); // 20 px left of the red/blue edge: mixed at 25
		assertEquals(0, Color.alpha(pip(300, 300)));
		// the wheel spans the screen; a sixth of it turns 25 degrees to 55: strength 5
		drag(editor.findViewById(R.id.horizontalWheelView), MediaUtils.getScreenWidth(editor) / 6f, 0);
		// At the weaker strength the blur reaches a shorter distance, so (380,10) is plain red
		// again while (398,10), nearer the edge, still mixes in blue.
		assertColor(RED, pip(380, 10), 12);
		assertTrue(Color.blue(pip(398, 10)) > 60);
		assertEquals(0, Color.alpha(pip(300, 300)));
	}

	@Test
	public void frameItemShowsThatFrameOverThePicture() throws Exception {
		tap(R.id.frames);
		tapItem(1);
		// The shown frame is compared with the asset at the same coordinates, so the frame must be
		// shown at its own size.
		Bitmap frame = waitOpaque(R.id.iv_frame, 10, 300);
		assertColor(asset(BackgroundAssets.frames[1]).getPixel(10, 300), frame.getPixel(10, 300), 8);
	}

	@Test
	public void backTwiceWithinOneAndAHalfSecondsGoesHome() {
		editor.onBackPressed();
		assertEquals("Please Tap BACK Again To Home!", ShadowToast.getTextOfLatestToast());
		// 1600 ms is longer than the window allowed between presses, so the next press only shows
		// the hint again, making two toasts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		editor.onBackPressed(); // too late: a hint again
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(editor.isFinishing());
		// This third press comes right after the second, so the activity finishes and starts
		// HomeActivity.
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	/** ctn3..ctn6 advance on each pick; at a positive multiple, with no interstitial loaded, picks still work. */
	@Test
	public void everyPickAdvancesItsCounterAndAMultipleBreaksNothing() throws Exception {
		// getPreferences is the activity's own preferences file, the same one the editor writes
		// its counters to.
		SharedPreferences prefs = editor.getPreferences(Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt("ctn3", 0)); // the opening background
		// Counters are preset to 7, 6, 6 and 7. The four picks below must raise ctn3 by two and
		// each of the others by one.
		prefs.edit().putInt("ctn3", 7).putInt("ctn4", 6).putInt("ctn5", 6).putInt("ctn6", 7).commit();
		tapItem(0);
		tap(R.id.blur); // blurring counts nothing, nor do the wheel's reloads
		drag(editor.findViewById(R.id.horizontalWheelView), 50, 0);
		tap(R.id.bg);
		tap(R.id.bgcolor);
		tapItem(0);
		editor.onBackPressed();
		tap(R.id.bgpettern);
		tapItem(0);
		tap(R.id.frames);
		tapItem(0);
		assertEquals(9, prefs.getInt("ctn3", 0));
		assertEquals(7, prefs.getInt("ctn4", 0));
		assertEquals(7, prefs.getInt("ctn5", 0));
		assertEquals(8, prefs.getInt("ctn6", 0));
		// The mask cut and the background fill are both still applied after the counters reached
		// their values.
		assertEquals(0, Color.alpha(pip(300, 300)));
		assertEquals(255, Color.alpha(pip(10, 10)));
		// The frame pick also still loads its picture.
		waitOpaque(R.id.iv_frame, 10, 300);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		editor.findViewById(id).performClick();
		idle();
	}

	/**
	 * my_recycler is the one list the editor reuses for PIP, colour, picture and frame items.
	 */
	private RecyclerView list() {
		return editor.findViewById(R.id.my_recycler);
	}

	/** Lays the open list out wide enough and taps item position's card. */
	private void tapItem(int position) {
		RecyclerView list = list();
		// A 3000 px wide layout binds view holders for the first positions.
		// findViewHolderForAdapterPosition returns null for any position that has not been laid
		// out.
		list.measure(exactly(3000), exactly(100));
		list.layout(0, 0, 3000, 100);
		list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.framelayout).performClick();
		idle();
	}

	private static int exactly(int size) {
		return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
	}

	private static void drag(View view, float dx, float dy) {
		// Touch coordinates are relative to the view. DOWN, MOVE and UP are 20 ms apart, and only
		// the move's offset matters to the checks.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
		idle();
	}

	private Bitmap shown(int id) {
		Drawable d = ((ImageView) editor.findViewById(id)).getDrawable();
		// Returns null until a BitmapDrawable is set, which lets waitOpaque keep polling instead
		// of failing.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private int pip(int x, int y) {
		return shown(R.id.imageview_id).getPixel(x, y);
	}

	private Bitmap asset(String uri) throws Exception {
		return BitmapFactory.decodeStream(editor.getAssets().open(uri.substring("assets://".length())));
	}

	/** Waits (5 s at most) for the image loader to show, in view id, a 600x600 picture opaque at (x, y). */
	private Bitmap waitOpaque(int id, int x, int y) throws InterruptedException {
		// 100 rounds of 50 ms gives 5 s. Each round idles first, so the loader's posted display
		// callback can set the drawable.
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			idle();
			Bitmap b = shown(id);
			// The width check tells the 600x600 result apart from a smaller picture that may be
			// shown earlier. An alpha above 128 means the point is drawn, not a hole.
			if (b != null && b.getWidth() == 600 && Color.alpha(b.getPixel(x, y)) > 128)
				return b;
		}
		throw new AssertionError("no picture opaque at " + x + "," + y + " in " + shown(id));
	}

	private static void assertColor(int expected, int actual, int tolerance) {
		String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		// The actual pixel must be fully opaque, and then every RGB channel must lie within the
		// tolerance of the expected one.
		assertEquals(message, 255, Color.alpha(actual));
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
	}
}
