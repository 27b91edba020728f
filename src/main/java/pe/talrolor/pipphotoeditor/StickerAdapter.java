/*
 * Shows sticker images from an array of URI strings in transparent cards and sends the tapped
 * sticker's string back to the hosting activity. The caller supplies the DisplayImageOptions, so
 * placeholders and caching are decided outside this class. Each bind loads the image and sets the
 * card's tag and click listener. onClick uses the tag to find the position and passes
 * stickers[pos] to returnSticker on the context, which must be a TextStrickerActivity.
 */
package pe.talrolor.pipphotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    String[] stickers;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    private Context context;

    public StickerAdapter(Context context, String[] stickers, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.stickers = stickers;
        this.imageLoader = imageLoader;
        this.displayOptions = options;
    }

    @Override
    public int getItemCount() {
        // A null array yields zero items.
        return (null != stickers ? stickers.length : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_row, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(itemView);
        viewHolder.imageView = (ImageView) itemView.findViewById(R.id.ivframe);
        viewHolder.cardView = (CardView) itemView.findViewById(R.id.framelayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerViewHolder vh = (StickerViewHolder) viewHolder;
        // Clears the card's own background so only the sticker's pixels show.
        vh.cardView.setCardBackgroundColor(Color.TRANSPARENT);
        imageLoader.displayImage(stickers[position], vh.imageView, displayOptions);
        // The tag carries the holder so onClick can find which sticker was tapped.
        vh.cardView.setTag(vh);
        vh.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        StickerViewHolder holder = (StickerViewHolder) view.getTag();
        // Read at click time, so the index into stickers matches the current data order.
        int pos = holder.getAdapterPosition();
        ((TextStrickerActivity) context).returnSticker(stickers[pos]);
    }

    // View holder for gridview recycler view as we used in listview
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CardView cardView;

        public StickerViewHolder(View view) {
            super(view);
        }
    }
}
