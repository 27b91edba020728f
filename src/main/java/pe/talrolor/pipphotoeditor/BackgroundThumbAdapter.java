/*
 * Shows frame thumbnails from thumbPaths as square cards, each loaded through the shared
 * ImageLoader. onCreateViewHolder finds the image and card views once per holder. onBindViewHolder
 * sizes the card, starts the image load and tags the card with its holder. onClick turns a tapped
 * card back into an adapter position.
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

/**
 * Grid of frame thumbnails. A tap passes holder.getAdapterPosition() to loadFrame, so context must be a
 * SetBackground.
 */
public class BackgroundThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

    private Context context;
    String[] thumbPaths;
    ImageLoader imageLoader;

    public BackgroundThumbAdapter(Context context, String[] thumbPaths, ImageLoader imageLoader)
    {
        this.context = context;
        this.thumbPaths = thumbPaths;
        this.imageLoader = imageLoader;
    }


    @Override
    public int getItemCount()
    {
        // Null thumbPaths gives zero items rather than an exception.
        if (thumbPaths != null)
            return thumbPaths.length;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.filter_row, parent, false);
        ThumbHolder holder = new ThumbHolder(itemView);
        holder.imageView = (ImageView) itemView.findViewById(R.id.ivframe);
        holder.cardView = (CardView) itemView.findViewById(R.id.framelayout);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ThumbHolder currentItem = (ThumbHolder) holder;
        // Each card is a square with side MediaUtils.screenWidth minus dpToPx(6). The margins of 3
        // are raw pixels, not dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MediaUtils.screenWidth - MediaUtils.dpToPx(6), MediaUtils.screenWidth - MediaUtils.dpToPx(6));
        params.setMargins(3, 3, 3, 3);
        currentItem.cardView.setLayoutParams(params);

        // The string is handed to the ImageLoader unchanged, so each entry must be a URI form that
        // loader accepts.
        imageLoader.displayImage(thumbPaths[position], currentItem.imageView);

        // One listener serves every card, and the holder in the tag tells them apart.
        currentItem.cardView.setTag(currentItem);
        currentItem.cardView.setOnClickListener(this);

    }

    public static class ThumbHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public CardView cardView;

        public ThumbHolder(View v)
        {

            super(v);

        }
    }

    @Override
    public void onClick(View v)
    {
        // The position is looked up when the tap is handled, so it stays correct after the list
        // shifts.
        ThumbHolder holder = (ThumbHolder) v.getTag();
        ((SetBackground) context).loadFrame(holder.getAdapterPosition());
    }

}
