/*
 * Full-intensity GPUImage colour matrix with per-channel gains and a small constant lift in green
 * and blue.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cyan: red cut, green and blue raised.
 */
public class FilterEffect13 extends GPUImageColorMatrixFilter {

    public FilterEffect13(Context context) {
        // White becomes 0.6, 1.15, 1.15, clipped to 0.6, 1, 1.
        super(1.0f, new float[] {
                0.6f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.1f, 0.0f, 0.05f,
                0.0f, 0.0f, 1.1f, 0.05f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
