/*
 * Full-intensity GPUImage colour matrix whose rows average the identity with the luminance
 * weights, each row summing to 1.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Desaturated: halfway to grayscale.
 */
public class FilterEffect11 extends GPUImageColorMatrixFilter {

    public FilterEffect11(Context context) {
        // Grays stay put; pure red becomes 0.6495, 0.1495, 0.1495.
        super(1.0f, new float[] {
                0.6495f, 0.2935f, 0.057f, 0.0f,
                0.1495f, 0.7935f, 0.057f, 0.0f,
                0.1495f, 0.2935f, 0.557f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
