package pe.talrolor.pipphotoeditor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters set on views while editing.
 */
public class ColorFilters {

    /**
     * Scales red, green and blue by percent / 50: 0 gives black, 50 leaves the picture as it is
     * and 100 doubles it. Alpha is kept.
     */
    public static ColorFilter brightness(int percent) {
        float scale = percent / 50f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(matrix);
    }
}
