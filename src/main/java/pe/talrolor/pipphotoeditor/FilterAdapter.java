/*
 * Lists overlay thumbnails from an array of image URI strings in square cards and reports the
 * tapped index to the hosting activity. Views are looked up once per holder. Each bind resizes the
 * card, loads the image with Universal Image Loader, and makes the adapter the card's click
 * listener. onClick maps the card back to its holder through the view tag and calls applyOverlay
 * on the context, which must be an EffectsActivity.
 */
package pe.talrolor.pipphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    String[] paths;
    ImageLoader imageLoader;
    private Context context;

    public FilterAdapter(Context context, String[] paths, ImageLoader imageLoader) {
        this.context = context;
        this.paths = paths;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list.
        return (null != paths ? paths.length : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.filter_row, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(itemView);
        viewHolder.imageView = (ImageView) itemView.findViewById(R.id.ivframe);
        viewHolder.cardView = (CardView) itemView.findViewById(R.id.framelayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.load)
                .showImageOnLoading(R.drawable.load)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        FilterViewHolder vh = (FilterViewHolder) viewHolder;
        // Square card of screenWidth minus 6 dp per side, e.g. 720 - 9 = 711 px at density 1.5.
        // MediaUtils.screenWidth must be set before binding.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MediaUtils.screenWidth - MediaUtils.dpToPx(6), MediaUtils.screenWidth - MediaUtils.dpToPx(6));
        // Margins are raw pixels, not converted from dp.
        params.setMargins(3, 3, 3, 3);
        vh.cardView.setLayoutParams(params);
        imageLoader.displayImage(paths[position], vh.imageView);
        // The tag is how onClick gets from the clicked card back to its holder.
        vh.cardView.setTag(vh);
        vh.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        FilterViewHolder holder = (FilterViewHolder) view.getTag();
        // The position is resolved at click time, so it stays current if items move after binding.
        int pos = holder.getAdapterPosition();
        ((EffectsActivity) context).applyOverlay(pos);
    }

    // View holder for gridview recycler view as we used in listview
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CardView cardView;

        public FilterViewHolder(View view) {
            super(view);
        }
    }
}
