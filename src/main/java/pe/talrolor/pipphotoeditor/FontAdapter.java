/*
 * Lists the fonts named in fontPaths, drawing the words Sample Text in each font inside a card.
 * Holders come from the font_type layout. Binding applies the font through MobTextView.setFont and
 * tags the card with its holder. A tap sends the holder's current position to selectFont on
 * TextStrickerActivity, which indexes the same fontPaths array.
 */
package pe.talrolor.pipphotoeditor;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pe.talrolor.pipphotoeditor.views.MobTextView;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

    private Context context;
    String[] fontPaths;

    public FontAdapter(Context context, String[] fontPaths)
    {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getItemCount()
    {
        // A null fontPaths array gives an empty list.
        if (fontPaths != null)
            return fontPaths.length;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.font_type, parent, false);
        FontHolder holder = new FontHolder(itemView);
        holder.fontText = (MobTextView) itemView.findViewById(R.id.txtFonts);
        holder.cardView = (CardView) itemView.findViewById(R.id.card_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FontHolder currentItem = (FontHolder) holder;
        // The entries are the asset paths built by TextStrickerActivity.loadFontPaths, so position
        // 0 is fonts/font1.ttf.
        currentItem.fontText.setFont(context, fontPaths[position]);
        currentItem.fontText.setText("Sample Text");
        currentItem.cardView.setTag(currentItem);
        currentItem.cardView.setOnClickListener(this);
    }

    public static class FontHolder extends RecyclerView.ViewHolder
    {
        public MobTextView fontText;
        public CardView cardView;

        public FontHolder(View v)
        {
            super(v);
        }
    }

    @Override
    public void onClick(View v)
    {
        // context must be a TextStrickerActivity, or this cast throws ClassCastException.
        FontHolder holder = (FontHolder) v.getTag();
        ((TextStrickerActivity) context).selectFont(holder.getAdapterPosition());
    }
}
