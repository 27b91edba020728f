// Stand-in for GPUImage's contrast filter (no GL here): a colour matrix, out = (in - 0.5) * contrast + 0.5.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {

    private float contrast = 1.2f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    Bitmap apply(Bitmap source) {
        float c = contrast;
        // The offset is 0.5 * (1 - c) on the 0..255 scale.
        float t = 127.5f * (1 - c);
        return drawThroughMatrix(source, new ColorMatrix(new float[] {
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0 }));
    }
}
