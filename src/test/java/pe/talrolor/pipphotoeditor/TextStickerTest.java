/*
 * Drives TextStrickerActivity from a real SetBackground editor and checks what the editor adds to
 * its sticker layer. The @Before step seeds the static MediaUtils fields and the cropped photo
 * that HomeActivity would leave, then builds the editor. open() starts the screen from the
 * editor's request and back() routes its result into the editor's onActivityResult. Native
 * graphics mode gives real pixels, which draw() and find() search for colours to tell text,
 * sticker art and edit handles apart. Posted work runs only when idle() is called.
 */
package pe.talrolor.pipphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pe.talrolor.pipphotoeditor.stickers.widget.StickerView;

/** J9 text and J10 stickers: TextStrickerActivity and what it adds to the editor's picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
	/**
	 * RED is the colour the screen returns for colour tile 13; STAR is a colour the star_02
	 * sticker art is checked for.
	 */
	static final int RED = Color.parseColor("#d32f2f"), STAR = Color.rgb(41, 182, 246);
	SetBackground editor;
	TextStrickerActivity screen;
	/**
	 * The intent the editor started the screen with; back() needs it so the editor's pending
	 * request matches the result.
	 */
	Intent request;

	@Before
	public void openEditor() throws Exception {
		// AsyncTasks then run on the calling thread as soon as they are executed, so background
		// work the editor starts is finished by the next step.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The editor reads these static fields, which HomeActivity fills at start; the home screen
		// is skipped here, so they are set by hand.
		MediaUtils.currentPath = dir.getAbsolutePath();
		// Same value HomeActivity stores: a fifth of the screen width.
		MediaUtils.screenWidth = MediaUtils.getScreenWidth(RuntimeEnvironment.getApplication()) / 5;
		File photo = new File(dir, "crop_image.jpg");
		// photo() writes picked.jpg; the rename gives the crop_image.jpg name that HomeActivity
		// copies a picked photo to.
		StartTest.photo(dir).renameTo(photo);
		MediaUtils.currentUri = Uri.fromFile(photo);
		editor = Robolectric.buildActivity(SetBackground.class).setup().get();
		idle();
	}

	/**
	 * The main looper is paused, so posted runnables, layout and recycler binding happen only when
	 * the test idles it.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the editor's sticker button and opens the screen it starts for result. */
	void open() {
		editor.findViewById(R.id.sticker).performClick();
		ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
		// 26 is the request code the editor uses for this screen; a different code would mean the
		// tap opened something else.
		assertEquals(26, next.requestCode);
		request = next.intent;
		// Building from the editor's intent lets the screen read the extras the editor sent.
		screen = Robolectric.buildActivity(TextStrickerActivity.class, request).setup().get();
		idle();
	}

	/** The screen's result, handed back to the editor. */
	Intent back() {
		ShadowActivity shadow = shadowOf(screen);
		// Tapping done must both finish the screen and set RESULT_OK, or the editor would receive
		// nothing to add.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		shadowOf(editor).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		idle();
		return shadow.getResultIntent();
	}

	/** Taps a tool button, then gives the bound row of that recycler (in root, or the screen). */
	RecyclerView.ViewHolder row(int button, View root, int recycler, int position) {
		// A button of 0 skips the tap, as stickerRow does once its tab has been chosen.
		if (button != 0)
			screen.findViewById(button).performClick();
		// Idling lets the panel's recycler lay out and bind; findViewHolderForAdapterPosition
		// gives null for a row that is not bound yet.
		idle();
		root = root != null ? root : screen.getWindow().getDecorView();
		return ((RecyclerView) root.findViewById(recycler)).findViewHolderForAdapterPosition(position);
	}

	/** The bound colour tile, with the colour panel open. */
	View tile(int position) {
		// row() taps the colour button each time, so this opens the colour panel before giving
		// tile position's card.
		return ((TextColorAdapter.TextColorHolder) row(R.id.textcolor, null, R.id.my_recycler_color, position)).cardView;
	}

	/** Opens the screen, taps the folder's tab, gives that page's bound sticker row. */
	StickerAdapter.StickerViewHolder stickerRow(int folder, int position) {
		open();
		// Child i of the tab strip is folder i: 0 is love, 1 is star.
		tabs().getChildAt(folder).performClick();
		View page = null;
		// Each sticker page carries its folder number in its arguments under "folder"; the page
		// for the tapped tab is picked by that number, the last match winning.
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (f.getArguments().getInt("folder") == folder)
				page = f.getView();
		return (StickerAdapter.StickerViewHolder) row(0, page, R.id.rv_stickers, position);
	}

	ViewGroup tabs() {
		// The tabs view's first child is the strip that holds one view per tab.
		return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
	}

	List<View> stickers() {
		// The cast makes the test fail if anything but a StickerView is added to the sticker
		// layer.
		ViewGroup stickerLayout = (ViewGroup) editor.findViewById(R.id.rl);
		List<View> list = new ArrayList<>();
		for (int i = 0; i < stickerLayout.getChildCount(); i++)
			list.add((StickerView) stickerLayout.getChildAt(i));
		return list;
	}

	static Bitmap draw(View view) {
		// The view must already be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Count of the mostly opaque pixels near this colour, and their centre. */
	static int[] find(Bitmap b, int color) {
		int[] found = new int[3];
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++) {
				// d is the largest difference over the blue, green and red bytes (shifts 0, 8,
				// 16); alpha is tested on its own below.
				int p = b.getPixel(x, y), d = 0;
				for (int shift = 0; shift < 24; shift += 8)
					d = Math.max(d, Math.abs((p >> shift & 255) - (color >> shift & 255)));
				// Against RED 0xFFD32F2F, a pixel 0xFFD5302E differs by 2, 1 and 1, so d is 2 and
				// it counts; a pixel with alpha 100 is skipped whatever its colour.
				if (Color.alpha(p) >= 128 && d <= 12) {
					found[0]++;
					found[1] += x;
					found[2] += y;
				}
			}
		// No match gives {0, 0, 0}; matches at (10, 4) and (12, 6) give {2, 11, 5}, the centre
		// being the integer mean.
		return found[0] == 0 ? found : new int[]{found[0], found[1] / found[0], found[2] / found[0]};
	}

	/** A drag from a to b (a tap when they are the same) on the sticker layer. */
	void drag(int ax, int ay, int bx, int by) {
		View stickerLayout = editor.findViewById(R.id.rl);
		// Coordinates are in the sticker layer's own space; a tap still sends a move, of zero
		// distance, before the up.
		stickerLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ax, ay, 0));
		stickerLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bx, by, 0));
		stickerLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bx, by, 0));
	}

	/** In edit, a sticker shows its handles: delete (red) on its top-left corner, rotate (blue). */
	static boolean inEdit(View sticker) {
		// Any pixel within 12 levels of pure blue counts, so this relies on the rotate handle
		// being the only such colour in the drawing.
		return find(draw(sticker), Color.BLUE)[0] > 0;
	}

	@Test
	public void textJobAddsTextStickerInFontAndColour() {
		open();
		EditText text = (EditText) screen.findViewById(R.id.txtText);
		// The spaces around the text check that the result carries the text trimmed to "Hi".
		text.setText("  Hi  ");
		// Font row 1 is fonts/font2.ttf.
		FontAdapter.FontHolder font = (FontAdapter.FontHolder) row(R.id.fonts, null, R.id.my_recycler, 1);
		assertEquals("Sample Text", font.fontText.getText().toString());
		Typeface font2 = Typeface.createFromAsset(screen.getAssets(), "fonts/font2.ttf");
		// assertSame relies on createFromAsset handing back one object per asset path.
		assertSame(font2, font.fontText.getTypeface());
		font.cardView.performClick();
		assertSame(font2, text.getTypeface());
		// Tile 13 gives RED.
		tile(13).performClick();
		screen.findViewById(R.id.done).performClick();

		Intent result = back();
		assertEquals("text", result.getStringExtra("type"));
		assertEquals("Hi", result.getStringExtra("text"));
		assertEquals("fonts/font2.ttf", result.getStringExtra("font"));
		assertEquals(RED, result.getIntExtra("color", 0));
		View sticker = stickers().get(0);
		assertTrue(inEdit(sticker));
		// More than 5 RED pixels show the sticker draws the text in the chosen colour, not just
		// records it.
		assertTrue(find(draw(sticker), RED)[0] > 5);
	}

	@Test
	public void colourTileZeroTakesThePickerDialogsColourAndNoFontGivesSego() {
		open();
		// Tile 0 opens the colour picker dialog instead of setting a colour; pressing OK without
		// moving a bar hands back the picker's initial colour, so 0x88000088 is the colour the
		// screen opens the picker with.
		tile(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0x88000088, ((EditText) screen.findViewById(R.id.txtText)).getCurrentTextColor());
		screen.findViewById(R.id.done).performClick();
		Intent result = back();
		assertEquals(0x88000088, result.getIntExtra("color", 0));
		// With no font tapped, the screen sends its default, under font/ rather than fonts/.
		assertEquals("font/sego.ttf", result.getStringExtra("font"));
	}

	@Test
	public void stickerJobAddsTappedStickerOfTheChosenFolder() {
		// Folder 1 is star and row 1 its second file, so the expected path ends star_02.png.
		StickerAdapter.StickerViewHolder star2 = stickerRow(1, 1);
		assertEquals(2, tabs().getChildCount());
		assertEquals("love star", ((TextView) tabs().getChildAt(0)).getText() + " " + ((TextView) tabs().getChildAt(1)).getText());
		star2.cardView.performClick();

		Intent result = back();
		assertEquals("stricker", result.getStringExtra("type"));
		assertEquals("assets://invalidcaches/st/star/star_02.png", result.getStringExtra("sturl"));
		View sticker = stickers().get(0);
		assertTrue(inEdit(sticker));
		// Over 1000 matching pixels show the sticker art itself is drawn, not just the handles.
		assertTrue(find(draw(sticker), STAR)[0] > 1000);
	}

	@Test
	public void stickersMoveTakeEditFromEachOtherAndDeleteByTheHandle() {
		// The same love_01 sticker is added twice, each by its own open and back, so both start in
		// the same place.
		stickerRow(0, 0).cardView.performClick();
		back();
		stickerRow(0, 0).cardView.performClick();
		back();
		View first = stickers().get(0), second = stickers().get(1);
		// Adding a sticker puts only the newest one in edit.
		assertFalse(inEdit(first));
		assertTrue(inEdit(second));
		// Pure red marks the delete handle; corner holds its pixel count and centre in the
		// sticker's own drawing.
		int[] corner = find(draw(second), Color.RED);

		// The drag from (160, 160) to (260, 160) moves the sticker in edit 100 px to the right, so
		// its handle's centre x grows by 100 and y stays.
		drag(160, 160, 260, 160);
		assertArrayEquals(new int[]{corner[0], corner[1] + 100, corner[2]}, find(draw(second), Color.RED));
		// The tap at (100, 160) lands on the first sticker only, so edit passes to it and the
		// second loses its handles.
		drag(100, 160, 100, 160);
		assertTrue(inEdit(first));
		assertFalse(inEdit(second));
		// Both stickers started in the same place, so the first's delete handle sits where the
		// second's was before the move; tapping there deletes the first and leaves only the
		// second.
		drag(corner[1], corner[2], corner[1], corner[2]);
		assertEquals(Arrays.asList(second), stickers());
	}

	/** An interstitial that is loaded when told, counting shows and requests. */
	static class Ad extends InterstitialAd {
		/**
		 * Set by the test before each click to choose whether the screen sees a loaded ad.
		 */
		boolean loaded;
		int shown, requests;

		/**
		 * The stub InterstitialAd ignores the context, so any context will do.
		 */
		Ad() { super(RuntimeEnvironment.getApplication()); }

		@Override public boolean isLoaded() { return loaded; }

		@Override public void show() { shown++; }

		@Override public void loadAd(AdRequest request) { requests++; }
	}

	@Test
	public void fontAndColourPicksShowTheLoadedInterstitialAtPositiveMultiplesOfFourAndFive() {
		open();
		Ad ad = new Ad();
		// Replaces the screen's own ad after setup, so the screen's later isLoaded, show and
		// loadAd calls reach this counter; the field name must match the screen's.
		ReflectionHelpers.setField(screen, "interstitialAd", ad);
		View font = ((FontAdapter.FontHolder) row(R.id.fonts, null, R.id.my_recycler, 0)).cardView;
		int[] shown = new int[9];
		for (int i = 0; i < 9; i++) {
			// Loaded for the first five clicks only.
			ad.loaded = i < 5;
			font.performClick();
			shown[i] = ad.shown;
		}
		// The show comes on the fifth click, when the stored count before it is 4; the ninth sees
		// 8, but the ad is no longer loaded.
		assertArrayEquals(new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1}, shown);
		// Exactly one loadAd call over the nine clicks, against one show.
		assertEquals(1, ad.requests);
		SharedPreferences prefs = screen.getPreferences(Activity.MODE_PRIVATE);
		// Every font tap is counted in the activity's preferences under ctn1, whether or not an ad
		// shows.
		assertEquals(9, prefs.getInt("ctn1", 0));

		ad.loaded = true;
		// Tile 3 sets a colour directly rather than opening the picker.
		View tile = tile(3);
		for (int i = 0; i < 6; i++) {
			tile.performClick();
			shown[i] = ad.shown;
		}
		// Colour taps count separately under ctn2: the sixth tap, with 5 stored before it, shows
		// the ad.
		assertArrayEquals(new int[]{1, 1, 1, 1, 1, 2}, Arrays.copyOf(shown, 6));
		assertEquals(6, prefs.getInt("ctn2", 0));
	}
}
