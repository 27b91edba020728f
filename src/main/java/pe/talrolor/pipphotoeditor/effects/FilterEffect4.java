/*
 * Full-intensity GPUImage colour matrix of per-channel gains, with a small constant added to red.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Warm: more red, less blue.
 */
public class FilterEffect4 extends GPUImageColorMatrixFilter {

    public FilterEffect4(Context context) {
        // Black lifts to red 0.05, and white's blue falls to 0.8.
        super(1.0f, new float[] {
                1.2f, 0.0f, 0.0f, 0.05f,
                0.0f, 1.05f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.8f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
