// Stand-in for GPUImage's sharpen filter (no GL here): a 3x3 kernel on the pixel array.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private float sharpness = 0.0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);

        // Centre weight 1 + 4s, the four neighbours -s; edges repeat the border pixel.
        float s = sharpness;
        float centre = 1 + 4 * s;
        for (int y = 0; y < h; y++) {
            int up = Math.max(y - 1, 0) * w;
            int down = Math.min(y + 1, h - 1) * w;
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, w - 1);
                int p = in[row + x];
                int n1 = in[up + x];
                int n2 = in[down + x];
                int n3 = in[row + left];
                int n4 = in[row + right];
                int color = p & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int sum = ((n1 >> shift) & 0xff) + ((n2 >> shift) & 0xff)
                            + ((n3 >> shift) & 0xff) + ((n4 >> shift) & 0xff);
                    int v = Math.round(centre * ((p >> shift) & 0xff) - s * sum);
                    color |= Math.max(0, Math.min(255, v)) << shift;
                }
                out[row + x] = color;
            }
        }

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
