/*
 * Application class for these runs. Before ExApplication's own onCreate, it destroys an
 * ImageLoader singleton left initialised by an earlier start and registers MediaProvider under the
 * MediaStore authority.
 */
package pe.talrolor.pipphotoeditor;

import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;

/**
 * The host's part for every run here (robolectric.properties names it): each start is a new
 * process, so the app-wide image loader starts anew; installs the media store stand-in, then the
 * app's own start runs.
 */
public class HostApplication extends ExApplication {

	@Override
	public void onCreate() {
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		super.onCreate();
	}
}
