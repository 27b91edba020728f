/*
 * Full-intensity GPUImage colour matrix with gains below 1 and constants added through the alpha
 * column.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Vintage fade: lifted blacks, lower contrast, yellowed.
 */
public class FilterEffect5 extends GPUImageColorMatrixFilter {

    public FilterEffect5(Context context) {
        // Black becomes 0.1, 0.1, 0.15, and white becomes 1.0, 0.95, 0.85.
        super(1.0f, new float[] {
                0.8f, 0.1f, 0.0f, 0.1f,
                0.05f, 0.75f, 0.05f, 0.1f,
                0.0f, 0.1f, 0.6f, 0.15f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
