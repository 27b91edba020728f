/*
 * Full-intensity GPUImage colour matrix of per-channel gains only.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * High red.
 */
public class FilterEffect9 extends GPUImageColorMatrixFilter {

    public FilterEffect9(Context context) {
        // Mid gray 0.5 becomes 0.7, 0.45, 0.45; red above about 0.71 clips to 1.
        super(1.0f, new float[] {
                1.4f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.9f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.9f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
