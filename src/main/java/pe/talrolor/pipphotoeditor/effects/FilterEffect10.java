/*
 * Fixed GPUImage colour matrix at full intensity. The fourth column multiplies alpha, so on opaque
 * pixels it adds a constant.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Polaroid-like: boosted, slightly cross-tinted colours.
 */
public class FilterEffect10 extends GPUImageColorMatrixFilter {

    public FilterEffect10(Context context) {
        // Black becomes green 0.05, while red and blue go negative and clip to 0.
        super(1.0f, new float[] {
                1.438f, -0.062f, -0.062f, -0.03f,
                -0.122f, 1.378f, -0.122f, 0.05f,
                -0.016f, -0.016f, 1.483f, -0.02f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
