/*
 * Builds a ColorMatrixColorFilter from a plain per-channel scale with no offsets, so each pixel's
 * red, green and blue are multiplied alike.
 */
package pe.talrolor.pipphotoeditor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters set on views while editing.
 */
public class ColorFilters {

    /**
     * Scales red, green and blue by 1 + percent / 100: 0 leaves the picture as it is and the
     * picture brightens as percent grows, up to double at 100. Alpha is kept.
     */
    public static ColorFilter brightness(int percent) {
        // Float division keeps the fraction: percent 25 gives 1.25 and percent -50 gives 0.5.
        float scale = 1f + percent / 100f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(matrix);
    }
}
