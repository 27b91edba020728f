/*
 * Lists texture images named by items, loading each one through the shared ImageLoader into a
 * square card. Holders come from the same row layout as the other background lists. Binding gives
 * each card a size, an image and its holder as tag. Every card reports taps to this adapter's
 * onClick, which maps the tapped holder back to a position.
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
 * Grid of texture images loaded through imageLoader. A tap passes holder.getAdapterPosition() to applyTexture, so
 * context must be a SetBackground.
 */
public class BackgroundTextureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

    private Context context;
    String[] items;
    ImageLoader imageLoader;

    public BackgroundTextureAdapter(Context context, String[] items, ImageLoader imageLoader)
    {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount()
    {
        // A null items array gives an empty list instead of throwing.
        if (items != null)
            return items.length;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.filter_row, parent, false);
        TextureHolder holder = new TextureHolder(itemView);
        holder.imageView = (ImageView) itemView.findViewById(R.id.ivframe);
        holder.cardView = (CardView) itemView.findViewById(R.id.framelayout);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        TextureHolder currentItem = (TextureHolder) holder;
        // Side length is MediaUtils.screenWidth minus dpToPx(6). The margins of 3 are raw pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MediaUtils.screenWidth - MediaUtils.dpToPx(6), MediaUtils.screenWidth - MediaUtils.dpToPx(6));
        params.setMargins(3, 3, 3, 3);
        currentItem.cardView.setLayoutParams(params);

        // displayImage returns at once and fills the view when the image is ready, so binding does
        // not wait for the load.
        imageLoader.displayImage(items[position], currentItem.imageView);

        // Tagging each card with its holder lets one shared listener tell the cards apart.
        currentItem.cardView.setTag(currentItem);
        currentItem.cardView.setOnClickListener(this);

    }

    public static class TextureHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public CardView cardView;

        public TextureHolder(View v)
        {

            super(v);

        }
    }

    @Override
    public void onClick(View v)
    {
        // The tag set while binding is a TextureHolder, so this cast matches. getAdapterPosition
        // is RecyclerView.NO_POSITION (-1) if the item left the list before the tap was handled.
        TextureHolder holder = (TextureHolder) v.getTag();
        ((SetBackground) context).applyTexture(holder.getAdapterPosition());
    }
}
