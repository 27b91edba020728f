// Stand-in for the StackBlur library (not served here): three passes of a box blur on the pixel array.
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class StackBlurManager {

    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    /** Returns a blurred ARGB_8888 copy of the image; radius is in pixels, below 1 gives a plain copy. */
    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        int[] transposed = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);

        if (radius >= 1) {
            // Three box blurs come close to a Gaussian. Each blurRows call blurs along the rows
            // and writes the result transposed, so the second call blurs the columns.
            for (int pass = 0; pass < 3; pass++) {
                blurRows(pixels, transposed, w, h, radius);
                blurRows(transposed, pixels, h, w, radius);
            }
        }

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel of in (w x h) with r neighbours either side on its row, edges repeated; out is h x w. */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.max(0, Math.min(i, w - 1))];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int drop = in[row + Math.max(x - r, 0)];
                sa += (add >>> 24) - (drop >>> 24);
                sr += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                sb += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
