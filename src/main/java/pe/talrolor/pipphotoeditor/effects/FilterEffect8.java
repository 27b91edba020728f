/*
 * Full-intensity GPUImage colour matrix in which red and blue each borrow a tenth of the other.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Purple: red and blue raised and mixed, green lowered.
 */
public class FilterEffect8 extends GPUImageColorMatrixFilter {

    public FilterEffect8(Context context) {
        // Pure red becomes 1.15, clipped to 1, with blue 0.1.
        super(1.0f, new float[] {
                1.15f, 0.0f, 0.1f, 0.0f,
                0.0f, 0.8f, 0.0f, 0.0f,
                0.1f, 0.0f, 1.2f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
