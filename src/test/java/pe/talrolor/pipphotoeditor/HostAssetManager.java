/*
 * AssetManager shadow whose native listing keeps only the first path segment of each entry that
 * Robolectric returns.
 */
package pe.talrolor.pipphotoeditor;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * The host's part (robolectric.properties names it): Robolectric lists every file below an asset
 * folder, "st/love/love_01.png" included; a device lists only the folder's own entries, "love".
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class HostAssetManager extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		// A null listing is passed through unchanged.
		if (all == null)
			return null;
		// The LinkedHashSet keeps the first-seen order and drops repeats. For example,
		// "love/a.png", "love/b.png" and "x.png" become "love" and "x.png".
		LinkedHashSet<String> names = new LinkedHashSet<>();
		for (String name : all) {
			int slash = name.indexOf('/');
			names.add(slash < 0 ? name : name.substring(0, slash));
		}
		return names.toArray(new String[0]);
	}
}
