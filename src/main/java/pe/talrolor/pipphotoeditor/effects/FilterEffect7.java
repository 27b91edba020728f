/*
 * Full-intensity GPUImage colour matrix of per-channel gains only, with no mixing or offsets.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Green tint.
 */
public class FilterEffect7 extends GPUImageColorMatrixFilter {

    public FilterEffect7(Context context) {
        // Mid gray 0.5 becomes 0.45, 0.625, 0.45.
        super(1.0f, new float[] {
                0.9f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.25f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.9f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
