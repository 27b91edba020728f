/*
 * Shows the text color choices as small square cards. Position 0 shows a drawable for the custom
 * picker, and every other position fills with its parsed color. TextStrickerActivity passes its
 * presetColors array and puts the list in a 7-column grid, matching the one-seventh-of-screen
 * width used here. A tap hands the position to selectColor, which opens the picker for 0 and
 * applies presetColors[position] otherwise.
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

public class TextColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

    private Context context;

    String[] colors;

    public TextColorAdapter(Context context, String[] colors)
    {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getItemCount()
    {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.sticker_row, parent, false);
        TextColorHolder holder = new TextColorHolder(itemView);
        holder.imageView = (ImageView) itemView.findViewById(R.id.ivframe);
        holder.cardView = (CardView) itemView.findViewById(R.id.framelayout);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        TextColorHolder currentItem = (TextColorHolder) holder;
        // Integer division by 7 sets the card width: a 1080 px wide screen gives 154 px per card,
        // plus 3 px margins on each side.
        int w = MediaUtils.getScreenWidth(context)/7;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w);
        params.setMargins(3, 3, 3, 3);

        // Every card uses the textcolor resource as the color behind its swatch.
        currentItem.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.textcolor));
        currentItem.cardView.setLayoutParams(params);
        currentItem.cardView.setTag(currentItem);
        // Position 0 never reaches Color.parseColor, so its array entry is not read here.
        if (position == 0)
            currentItem.imageView.setBackgroundResource(R.drawable.color);
        else
            currentItem.imageView.setBackgroundColor(Color.parseColor(colors[position]));

        currentItem.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {

        // The holder is the tag set while binding, and its position is read when the tap arrives.
        TextColorHolder holder = (TextColorHolder) v.getTag();
        ((TextStrickerActivity) context).selectColor(holder.getAdapterPosition());

    }

    public static class TextColorHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public CardView cardView;
        public View rootView;

        public TextColorHolder(View view)
        {
            super(view);
            rootView = view;
        }
    }

}
