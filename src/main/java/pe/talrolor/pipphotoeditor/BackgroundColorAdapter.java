/*
 * Shows one square card per string in colors, filled with that parsed color. onCreateViewHolder
 * inflates the shared filter_row layout and caches its image and card views in a ColorHolder.
 * onBindViewHolder sizes the card, paints it and stores the holder as the card's tag. The adapter
 * is the one click listener for every card, and onClick reads that tag back to find the tapped
 * item.
 */
package pe.talrolor.pipphotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * List of background color swatches. A tap passes holder.getAdapterPosition() to applyColor, so context must be a
 * SetBackground.
 */
public class BackgroundColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

    private Context context;
    String[] colors;

    public BackgroundColorAdapter(Context context, String[] colors)
    {
        this.context = context;
        this.colors = colors;

    }

    @Override
    public int getItemCount()
    {
        // There is no null check here, so colors must be set before the list asks for its size.
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.filter_row, parent, false);
        ColorHolder holder = new ColorHolder(itemView);
        holder.imageView = (ImageView) itemView.findViewById(R.id.ivframe);
        holder.cardView = (CardView) itemView.findViewById(R.id.framelayout);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ColorHolder currentItem = (ColorHolder) holder;
        // Square card whose side is MediaUtils.screenWidth less dpToPx(6). If screenWidth were 300
        // and dpToPx(6) gave 12, the card would be 288 by 288.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MediaUtils.screenWidth - MediaUtils.dpToPx(6), MediaUtils.screenWidth - MediaUtils.dpToPx(6));
        // setMargins takes raw pixels, so this is 3 px on each side, not 3 dp.
        params.setMargins(3, 3, 3, 3);
        currentItem.cardView.setLayoutParams(params);

        currentItem.cardView.setTag(currentItem);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // hex digits without a leading #.
        currentItem.imageView.setBackgroundColor(Color.parseColor(colors[position]));
        currentItem.cardView.setOnClickListener(this);

    }

    public static class ColorHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public CardView cardView;
        public View rootView;

        public ColorHolder(View view)
        {
            super(view);
            rootView = view;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The position is read when the tap arrives rather than captured while binding, so a
        // recycled holder reports the item it shows now.
        ColorHolder holder = (ColorHolder) v.getTag();
        ((SetBackground) context).applyColor(holder.getAdapterPosition());
    }
}
