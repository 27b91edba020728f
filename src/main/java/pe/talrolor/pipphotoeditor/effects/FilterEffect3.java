/*
 * Full-intensity GPUImage colour matrix of per-channel gains, with a small constant added to blue.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cool: less red, more blue.
 */
public class FilterEffect3 extends GPUImageColorMatrixFilter {

    public FilterEffect3(Context context) {
        // White becomes 0.8, 0.95 and 1.25, the last clipped to 1.
        super(1.0f, new float[] {
                0.8f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.95f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.2f, 0.05f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
