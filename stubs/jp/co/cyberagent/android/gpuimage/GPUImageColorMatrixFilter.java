// Stand-in for GPUImage's colour matrix filter (no GL here): its 4x4 matrix drawn through an android ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GPUImageColorMatrixFilter extends GPUImageFilter {

    private float intensity;
    private float[] colorMatrix;

    /**
     * colorMatrix holds 16 floats: out.r = m[0]*r + m[1]*g + m[2]*b + m[3]*a, then out.g from
     * m[4..7], out.b from m[8..11] and out.a from m[12..15]. The result is
     * intensity * out + (1 - intensity) * in.
     */
    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }

    @Override
    Bitmap apply(Bitmap source) {
        // Android's matrix is 4x5 with the offsets in the fifth column, left at 0.
        float[] m = new float[20];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                m[row * 5 + col] = intensity * colorMatrix[row * 4 + col] + (row == col ? 1 - intensity : 0);
            }
        }
        return drawThroughMatrix(source, new ColorMatrix(m));
    }
}
