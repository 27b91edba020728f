/*
 * Robolectric tests for three start-up paths: the home screen's first launch, the photo pick that
 * leads to the editor, and the app's handling of an opened push notification. The first test reads
 * the static asset path lists of BackgroundAssets, then checks what HomeActivity leaves in the
 * static MediaUtils fields. The second drives the picker round trip through ShadowActivity and
 * checks the copied file, MediaUtils.currentUri and the next started activity. photo() writes the
 * picked JPEG and is reused by TextStickerTest. The third builds an open result by hand, passes it
 * to OneSignal and reads back the INFO lines logged under the tag Noti.
 */
package pe.talrolor.pipphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import pe.talrolor.pipphotoeditor.views.BackgroundAssets;

/** J1 app start, J2 choosing a photo, J15 an opened notification. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Writes a small JPEG photo, as the system picker would hand one over. */
	static File photo(File dir) throws Exception {
		// A solid fill keeps the encoded bytes the same from run to run; the pick test only needs
		// a real, decodable JPEG whose bytes it can compare.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 40, 40));
		// The name is fixed, so a second call in the same folder overwrites the file;
		// TextStickerTest renames it right after writing.
		File file = new File(dir, "picked.jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Closing flushes the stream, so callers that read or rename the file see every byte.
		out.close();
		return file;
	}

	@Test
	public void appStartLoadsAssetListsAndShowsHome() {
		// Entry i of each PiP list names file i+1: pipMasks[0] is pipmask1, pipFrames[1] is pip2,
		// pipThumbs[2] is pip3.
		assertEquals(3, BackgroundAssets.pipMasks.length);
		assertEquals("assets://invalidcaches/pipmask/pipmask1.png", BackgroundAssets.pipMasks[0]);
		assertEquals("assets://invalidcaches/pip/pip2.png", BackgroundAssets.pipFrames[1]);
		assertEquals("assets://invalidcaches/thumb/pip3.png", BackgroundAssets.pipThumbs[2]);
		assertTrue(BackgroundAssets.overlayPaths.length >= 2);
		assertTrue(BackgroundAssets.frames[0].startsWith("assets://invalidcaches/frames/"));
		// stUrls nests sticker folders: the first entry's first array lists the love stickers in
		// order.
		String[] love = BackgroundAssets.stUrls.get(0).get(0);
		assertArrayEquals(new String[]{"assets://invalidcaches/st/love/love_01.png", "assets://invalidcaches/st/love/love_02.png"}, love);
		// With the interstitial stub nothing ever loads, so the application reports no
		// interstitial at start.
		assertFalse(((ExApplication) RuntimeEnvironment.getApplication()).isInterstitialLoaded());

		// setupActivity runs create, start and resume, so HomeActivity has set the MediaUtils
		// fields before the checks below.
		Activity home = Robolectric.setupActivity(HomeActivity.class);
		assertNotNull(home.findViewById(R.id.start));
		assertTrue(new File(MediaUtils.currentPath).isDirectory());
		// MediaUtils.screenWidth holds a fifth of the screen width; a 320 px wide screen gives 64.
		assertEquals(MediaUtils.getScreenWidth(home) / 5, MediaUtils.screenWidth);
	}

	@Test
	public void pickedPhotoIsCopiedAndOpensTheEditor() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.start).performClick();
		ShadowActivity shadow = shadowOf(home);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The start button opens the system picker for a result, not the editor directly.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

		File picked = photo(RuntimeEnvironment.getApplication().getCacheDir());
		// receiveResult matches the pending request by its intent and calls HomeActivity's
		// onActivityResult with the file Uri, as the picker would.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		File copy = new File(MediaUtils.currentPath, "crop_image.jpg");
		// Byte equality shows the picked image is copied verbatim, not decoded and re-encoded.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals(copy.getPath(), MediaUtils.currentUri.getPath());
		// Only after the copy does HomeActivity start the editor, with a plain startActivity.
		assertEquals(SetBackground.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openedNotificationReachesTheAppsHandler() throws Exception {
		// The fields are set directly to build the open result the OneSignal SDK would deliver.
		OSNotificationOpenResult result = new OSNotificationOpenResult();
		result.notification = new OSNotification();
		result.notification.payload = new OSNotificationPayload();
		result.notification.payload.additionalData = new JSONObject().put("customkey", "sale");
		result.action = new OSNotificationAction();
		result.action.type = OSNotificationAction.ActionType.ActionTaken;
		result.action.actionID = "buy";
		// Passes the result to the app's notification-opened handler, which logs the extra data
		// and the pressed button.
		OneSignal.handleNotificationOpen(result);

		StringBuilder logged = new StringBuilder();
		// Only INFO entries are kept, so other levels logged under Noti can't change the
		// comparison; the data line must come before the button line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Noti"))
			if (item.type == Log.INFO)
				logged.append(item.msg).append('\n');
		assertEquals("customkey set with value: sale\nButton pressed with id: buy\n", logged.toString());
	}
}
