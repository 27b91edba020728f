/*
 * Hands GPUImage a fixed colour matrix at intensity 1, so the filtered colour fully replaces the
 * original.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Sepia: warm brown monochrome.
 */
public class FilterEffect1 extends GPUImageColorMatrixFilter {

    public FilterEffect1(Context context) {
        // Each row makes one output channel: the luminance weights times 1.2, 1.0 and 0.8, so
        // white becomes red 1.2, clipped to 1.
        super(1.0f, new float[] {
                0.3588f, 0.7044f, 0.1368f, 0.0f,
                0.2990f, 0.5870f, 0.1140f, 0.0f,
                0.2392f, 0.4696f, 0.0912f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
