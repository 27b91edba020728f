/*
 * Shows the device images listed by a MediaStore cursor as a two-column grid of square thumbnails
 * and opens a preview for the one tapped. The cursor is a shared moving pointer: onBindViewHolder
 * and onClick each move it to their own position before reading columns, so no code may rely on
 * where it was left. Each thumbnail is loaded asynchronously by Universal Image Loader from a
 * content URI built from the row's _ID. A tap reads the row's DATA path and passes it to
 * PreviewActivity. The context must be a MyCreation activity, and it is finished after the preview
 * starts.
 */
package pe.talrolor.pipphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("DefaultLocale")
public class CreationGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    Context context;
    Cursor cursor;
    ImageLoader imageLoader;
    /**
     * Only widthPixels is read, to size the cells.
     */
    DisplayMetrics metrics;

    public CreationGridAdapter(ImageLoader imageLoader, Context context, Cursor cursor,
                               DisplayMetrics metrics) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.cursor = cursor;
        this.metrics = metrics;
    }

    @Override
    public int getItemCount() {
        // One grid cell per cursor row, so the cursor must be non-null.
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_row_image, parent, false);
        CreationViewHolder gridViewHolder = new CreationViewHolder(itemView);
        gridViewHolder.frameLayout = (FrameLayout) itemView.findViewById(R.id.flGridRowCell);
        gridViewHolder.cardView = (CardView) itemView.findViewById(R.id.card_view);
        gridViewHolder.thumbView = (ImageView) itemView.findViewById(R.id.ivPhotoThumb);
        // Half the screen width gives two square cells per row, e.g. 1080 px wide gives 540 x 540
        // cells.
        int cellWidth = metrics.widthPixels / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellWidth);
        gridViewHolder.frameLayout.setLayoutParams(params);
        // The listener is attached once per created holder, while the tag it relies on is
        // refreshed on every bind.
        gridViewHolder.frameLayout.setOnClickListener(this);
        return gridViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder gridViewHolder, int position) {
        CreationViewHolder creationViewHolder = (CreationViewHolder) gridViewHolder;
        cursor.moveToPosition(position);
        // Appends the row id to the external images URI to form the image's content URI. The
        // cursor must include the _ID column.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        // Rebuilt on each bind: a fallback drawable on failure, a transparent cell while loading,
        // memory and disk caching, and RGB_565 decoding at 2 bytes per pixel with no alpha.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.framegrid)
                .cacheInMemory(true)
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(uri.toString(), creationViewHolder.thumbView, options);
        creationViewHolder.frameLayout.setTag(creationViewHolder);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.flGridRowCell) {
            CreationViewHolder holder = (CreationViewHolder) view.getTag();
            int pos = holder.getAdapterPosition();
            cursor.moveToPosition(pos);
            // Rows whose DATA path is empty get a toast instead of a preview.
            if (!cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)).equalsIgnoreCase("")) {
                Intent intent = new Intent(context, PreviewActivity.class);
                intent.putExtra("imagePath", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                context.startActivity(intent);
                ((MyCreation) context).finish();
            } else {
                Toast.makeText(context, "image not loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // View holder for gridview recycler view as we used in listview
    public static class CreationViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;
        ImageView thumbView;
        CardView cardView;

        public CreationViewHolder(View view) {
            super(view);
        }
    }
}
