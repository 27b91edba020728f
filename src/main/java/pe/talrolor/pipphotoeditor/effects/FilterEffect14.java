/*
 * Full-intensity GPUImage colour matrix that mixes a little green into red and a little red into
 * green.
 */
package pe.talrolor.pipphotoeditor.effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Golden: red and green warmed, blue cut.
 */
public class FilterEffect14 extends GPUImageColorMatrixFilter {

    public FilterEffect14(Context context) {
        // Black lifts to 0.05, 0.03, 0, and white's blue falls to 0.6.
        super(1.0f, new float[] {
                1.2f, 0.1f, 0.0f, 0.05f,
                0.1f, 1.0f, 0.0f, 0.03f,
                0.0f, 0.0f, 0.6f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f });
    }
}
