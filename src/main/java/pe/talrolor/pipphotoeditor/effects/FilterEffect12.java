/*
 * Full-intensity GPUImage colour matrix in which each output row takes a single input channel, so
 * nothing is mixed or scaled.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Channel swap: red from blue, green from red, blue from green.
 */
public class FilterEffect12 extends GPUImageColorMatrixFilter {

    public FilterEffect12(Context context) {
        // Pure red comes out pure green.
        super(1.0f, new float[] {
                0.0f, 0.0f, 1.0f, 0.0f,
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
