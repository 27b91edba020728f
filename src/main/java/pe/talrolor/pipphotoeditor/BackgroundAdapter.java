/*
 * Feeds a RecyclerView with square background thumbnails loaded from an array of image URI strings
 * through Universal Image Loader. Views are looked up once per holder in onCreateViewHolder, then
 * sized and filled in onBindViewHolder, which also makes the adapter itself each card's click
 * listener. A click turns the card's holder back into an adapter position and passes it to
 * loadPipBackground on the hosting context, which must be a SetBackground.
 */
package pe.talrolor.pipphotoeditor;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    String[] backgrounds;
    ImageLoader imageLoader;
    private Context context;

    public BackgroundAdapter(Context context, String[] backgrounds, ImageLoader imageLoader) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list instead of a NullPointerException.
        return (null != backgrounds ? backgrounds.length : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.filter_row, parent, false);
        BackgroundViewHolder viewHolder = new BackgroundViewHolder(itemView);
        viewHolder.imageView = (ImageView) itemView.findViewById(R.id.ivframe);
        viewHolder.cardView = (CardView) itemView.findViewById(R.id.framelayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BackgroundViewHolder vh = (BackgroundViewHolder) viewHolder;
        // Each card is a square of screenWidth minus 6 dp per side, e.g. 1080 - 12 = 1068 px at
        // density 2. MediaUtils.screenWidth must already hold the width before the first bind.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MediaUtils.screenWidth - MediaUtils.dpToPx(6), MediaUtils.screenWidth - MediaUtils.dpToPx(6));
        // These margins are raw pixels, not dp.
        params.setMargins(3, 3, 3, 3);
        vh.cardView.setLayoutParams(params);
        imageLoader.displayImage(backgrounds[position], vh.imageView);
        // The tag lets onClick recover the holder from the clicked card alone.
        vh.cardView.setTag(vh);
        vh.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        BackgroundViewHolder holder = (BackgroundViewHolder) view.getTag();
        // The position is read at click time, so it follows any insertions or removals made after
        // binding.
        int pos = holder.getAdapterPosition();
        ((SetBackground) context).loadPipBackground(pos);
    }

    // View holder for gridview recycler view as we used in listview
    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CardView cardView;

        public BackgroundViewHolder(View view) {
            super(view);
        }
    }
}
