package pe.talrolor.pipphotoeditor;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pe.talrolor.pipphotoeditor.views.BackgroundAssets;

public class ExApplication extends Application{
	/**
	 * Shared ad instance; stays null until initInterstitialAd runs.
	 */
	public com.google.android.gms.ads.InterstitialAd interstitialAd;

	private ArrayList<HashMap<Integer,String[]>> loadStUrls()throws IOException {
		AssetManager am = getAssets();
		String[] dirs = am.list("invalidcaches/st");
		ArrayList<HashMap<Integer,String[]>> map = new ArrayList<>();
		HashMap<Integer,String[]> sts = new HashMap<>();

		for (int i = 0; i < dirs.length;i++){
			String[] files = am.list("invalidcaches/st/"+dirs[i]);
			for(int j = 0 ;j <files.length;j++){
				files[j] = "assets://invalidcaches/st/"+dirs[i]+"/"+files[j];
				Log.d("st_url",files[j]);
			}
			// The single map sts is added to the list once per subdirectory, so every list entry
			// is that same map, holding each subdirectory's file paths keyed by its listing index.
			sts.put(i,files);
			map.add(sts);
		}
		return map;
	}
	private String[] loadOverlayUrls() throws IOException {
		AssetManager am = getAssets();
		String[] overlayUrls = am.list("invalidcaches/overlay");
		for (int i = 0; i < overlayUrls.length;i++)
			overlayUrls[i] = "assets://invalidcaches/overlay/"+overlayUrls[i];
		return overlayUrls;
	}

	public void initInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.iid));
		// Reloading on close keeps an ad ready for the next show.
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
				super.onAdClosed();
			}
		});
	}

	public void loadInterstitialAd() {
		if (interstitialAd == null)
			initInterstitialAd();
		// Skips a request while one is in flight or an ad is already waiting, so repeated calls do
		// not stack loads.
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest request = new AdRequest.Builder().build();
			interstitialAd.loadAd(request);
		}
	}

	public boolean isInterstitialLoaded() {
		// Needs interstitialAd to be non-null, which onCreate ensures.
		if (interstitialAd.isLoaded())
			return true;
		return false;
	}

	public void showInterstitialAd() {
		interstitialAd.show();
	}

	public String[] loadThumbUrls()throws IOException {
		AssetManager am = getAssets();
		String[] thumbs = am.list("invalidcaches/thumb");
		int j=1;
		for (int i = 0; i < thumbs.length;i++){
			// Only the count of listed files is used; the names are rebuilt in sequence, e.g.
			// three files give pip1.png, pip2.png, pip3.png, whatever the real names are.
			thumbs[i] = "assets://invalidcaches/thumb/pip"+j+".png";
			j++;
		}
		return thumbs;
	}

	public String[] loadPipUrls()throws IOException {
		AssetManager am = getAssets();
		String[] pips = am.list("invalidcaches/pip");
		int j=1;
		for (int i = 0; i < pips.length;i++){
			// Same scheme as the thumbs: N entries become pip1.png to pipN.png.
			pips[i] = "assets://invalidcaches/pip/pip"+j+".png";
			j++;
		}
		return pips;
	}

	public String[] loadPipMaskUrls()throws IOException {
		AssetManager am = getAssets();
		String[] pipmasks = am.list("invalidcaches/pipmask");
		int j=1;
		for (int i = 0; i < pipmasks.length;i++){
			// Sequential names pipmask1.png to pipmaskN.png, one per listed file.
			pipmasks[i] = "assets://invalidcaches/pipmask/pipmask"+j+".png";
			j++;
		}
		return pipmasks;
	}

	public String[] loadFrameUrls()throws IOException {
		AssetManager am = getAssets();
		String[] frames = am.list("invalidcaches/frames");
		for (int i = 0; i < frames.length;i++){
			frames[i] = "assets://invalidcaches/frames/"+frames[i];
		}
		return frames;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        // Debug output goes to logcat, while on-screen alerts from the library stay off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE);
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenedHandler()).unsubscribeWhenNotificationsAreDisabled(false).init();
		// The loaders run in sequence inside one try, so a failure in any of them leaves that
		// field and every later one unset.
		try {
			BackgroundAssets.pipMasks = loadPipMaskUrls();
			BackgroundAssets.overlayPaths = loadOverlayUrls();
			BackgroundAssets.pipFrames = loadPipUrls();
			BackgroundAssets.pipThumbs = loadThumbUrls();
			BackgroundAssets.frames = loadFrameUrls();
			BackgroundAssets.stUrls = loadStUrls();
		}catch(Exception e){
			Log.d("Getting Data", e.toString());
		}
		// Runs after the asset loading so an asset failure never blocks ad setup.
		initInterstitialAd();
	}

    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String customKey;
            if (data != null) {
                // The null fallback makes a missing key skip the log rather than log an empty
                // value.
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("Noti", "customkey set with value: " + customKey);
            }

            // Only button taps log an action id; plain opens log just the custom key, if any.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("Noti", "Button pressed with id: " + result.action.actionID);
        }
    }

}
