package pe.talrolor.pipphotoeditor;

import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;

/**
 * The host's part for every run here (robolectric.properties names it): installs the media store
 * stand-in before the app's own start.
 */
public class HostApplication extends ExApplication {

	@Override
	public void onCreate() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		super.onCreate();
	}
}
