// Stand-in for GPUImage (its GL renderer can't run here): applies the filter it holds in software.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    /**
     * The context is ignored here, whereas GPUImage itself throws when the device lacks OpenGL ES
     * 2.0.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** Returns a new bitmap: the image set with setImage, run through the filter. */
    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    /** Returns a new bitmap: the given bitmap run through the filter; the bitmap is not changed. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }

    public void deleteImage() {
        image = null;
    }
}
