/*
 * Feeds a ViewPager with sticker pages. The pager takes getCount and getPageTitle from
 * stickerPaths, and getItem builds a StickerPage that knows only its folder index. The page then
 * looks up its sticker list in BackgroundAssets.stUrls, so position i in stickerPaths and entry i
 * in stUrls must describe the same folder.
 */
package pe.talrolor.pipphotoeditor.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pe.talrolor.pipphotoeditor.R;
import pe.talrolor.pipphotoeditor.StickerAdapter;
import pe.talrolor.pipphotoeditor.views.BackgroundAssets;

/**
 * One page per sticker folder. stickerPaths holds the first sticker of each folder, in the order
 * of BackgroundAssets.stUrls, and the folder's name is the page title.
 */
public class EditorPagerAdapter extends FragmentStatePagerAdapter {

    String[] stickerPaths;

    public EditorPagerAdapter(FragmentManager fm, String[] stickerPaths, Context context) {
        super(fm);
        this.stickerPaths = stickerPaths;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager rather than a failure.
        return (null != stickerPaths ? stickerPaths.length : 0);
    }

    @Override
    public Fragment getItem(int position) {
        StickerPage page = new StickerPage();
        Bundle args = new Bundle();
        // The index travels in the arguments bundle, which the fragment manager keeps when it
        // recreates a page, so no constructor argument is needed.
        args.putInt("folder", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // "invalidcaches/st/<folder>/<folder>_01.png" gives "<folder>".
        String[] parts = stickerPaths[position].split("/");
        // parts.length - 2 is the segment just before the file name, so each path needs at least
        // one slash for this index to exist.
        return parts[parts.length - 2];
    }

    /**
     * Grid of one folder's stickers; a tap returns the sticker to the activity.
     */
    public static class StickerPage extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_sticker, container, false);
            int folder = getArguments().getInt("folder");
            // Both lookups use the folder number, because each stUrls entry i keys its list under
            // i.
            String[] stickers = BackgroundAssets.stUrls.get(folder).get(folder);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.load)
                    .cacheInMemory(true)
                    .build();
            RecyclerView recycler = (RecyclerView) view.findViewById(R.id.rv_stickers);
            recycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            // Four columns. Images come from the global ImageLoader, which must already be
            // initialised.
            recycler.setAdapter(new StickerAdapter(getActivity(), stickers, ImageLoader.getInstance(), options));
            return view;
        }
    }
}
