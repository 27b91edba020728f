/*
 * Previews each GPUImage filter in effects by running one sample drawable through it and showing
 * the result in a square card. One GPUImage instance is made with the adapter and reused for every
 * bind. Each bind sets the row's filter, then the sample image, then reads back the filtered
 * bitmap, so those calls must stay in that order. A tap finds the holder stored in the card's tag
 * and passes its position to applyFilter on EffectsActivity, so context must be that activity.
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

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Item count and previews both follow effects, so a position handed to applyFilter is an index
 * into that list.
 */
public class EffectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

    Context context;
    ImageLoader imageLoader;
    ArrayList<GPUImageFilter> effects;
    GPUImage gpuImage;

    public EffectsAdapter(ImageLoader imageLoader, Context context, ArrayList<GPUImageFilter> effects)
    {
        this.context = context;
        this.imageLoader = imageLoader;
        this.effects = effects;
        // Built once so every bind reuses the same renderer instead of creating one per row.
        gpuImage = new GPUImage(context);

    }

    @Override
    public int getItemCount()
    {
        return effects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.filter_row, parent, false);
        EffectHolder holder = new EffectHolder(itemView);
        holder.imageView = (ImageView) itemView.findViewById(R.id.ivframe);
        holder.cardView = (CardView) itemView.findViewById(R.id.framelayout);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        EffectHolder currentItem = (EffectHolder) holder;

        new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnFail(R.drawable.framegrid).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()).build();
        Bitmap sampleImage = imageLoader.loadImageSync("drawable://" + R.drawable.effect_sample);
        // The filter must be set before rendering, because the shared instance still holds the
        // previous row's filter.
        gpuImage.setFilter(effects.get(position));
        gpuImage.setImage(sampleImage);
        // Each bind renders a new bitmap, so the filter runs again for every row that scrolls into
        // view.
        currentItem.imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        // Same square sizing as the other lists: side MediaUtils.screenWidth minus dpToPx(6), with
        // 3 px margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MediaUtils.screenWidth - MediaUtils.dpToPx(6), MediaUtils.screenWidth - MediaUtils.dpToPx(6));
        params.setMargins(3, 3, 3, 3);
        currentItem.cardView.setLayoutParams(params);

        currentItem.cardView.setTag(currentItem);
        currentItem.cardView.setOnClickListener(this);

    }

    public static class EffectHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public CardView cardView;

        public EffectHolder(View v)
        {
            super(v);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the holder stored while binding, and its position is read at tap time.
        EffectHolder holder = (EffectHolder) v.getTag();
        ((EffectsActivity) context).applyFilter(holder.getAdapterPosition());
    }
}
