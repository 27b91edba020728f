/*
 * Full-intensity GPUImage colour matrix that negates each channel and adds 1 through the alpha
 * column.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Invert: the negative.
 */
public class FilterEffect6 extends GPUImageColorMatrixFilter {

    public FilterEffect6(Context context) {
        // A channel at 0.2 becomes 0.8; alpha passes through unchanged.
        super(1.0f, new float[] {
                -1.0f, 0.0f, 0.0f, 1.0f,
                0.0f, -1.0f, 0.0f, 1.0f,
                0.0f, 0.0f, -1.0f, 1.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
