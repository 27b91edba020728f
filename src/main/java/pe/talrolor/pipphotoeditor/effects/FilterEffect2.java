/*
 * Full-intensity GPUImage colour matrix with three identical rows, so every output channel carries
 * the same weighted sum.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Grayscale: luminance in all three channels.
 */
public class FilterEffect2 extends GPUImageColorMatrixFilter {

    public FilterEffect2(Context context) {
        // Pure red becomes gray 0.299; white stays white.
        super(1.0f, new float[] {
                0.299f, 0.587f, 0.114f, 0.0f,
                0.299f, 0.587f, 0.114f, 0.0f,
                0.299f, 0.587f, 0.114f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
