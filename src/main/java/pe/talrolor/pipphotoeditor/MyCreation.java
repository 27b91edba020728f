/*
 * Lists saved pictures by asking the MediaStore for images whose file path lies under
 * MediaUtils.currentPath, then hands the live cursor to CreationGridAdapter in a two-column grid.
 * The cursor stays open for as long as the activity lives and is closed in onDestroy, so the
 * adapter may read it at any time before that.
 */
package pe.talrolor.pipphotoeditor;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Grid of the pictures saved in MediaUtils.currentPath, newest first. A tap opens the preview.
 */
public class MyCreation extends AppCompatActivity {

    ImageLoader imageLoader;
    Cursor cursor;

    /**
     * Sets the global ImageLoader's defaults: a placeholder while loading, framegrid on failure,
     * memory and disk caching, and RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.framegrid)
                .showImageOnLoading(R.drawable.load)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        initImageLoader();

        // The "like" pattern with the trailing "/%" matches any path that starts with the folder,
        // including files in its subfolders. DATE_ADDED DESC puts the newest first.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.DATA + " like ?", new String[]{MediaUtils.currentPath + "/%"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_creation);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.setAdapter(new CreationGridAdapter(imageLoader, this, cursor, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cursor.close();
    }
}
