/*
 * Draws one bitmap through a single Matrix and edits that matrix by touch. placeBitmap sets the
 * matrix's first value once the view has a size. ACTION_DOWN then picks a mode from where the
 * finger lands (the delete handle, the rotate handle, the bitmap itself or nothing), and
 * ACTION_MOVE changes the matrix for that mode until the finger lifts. corners() maps the bitmap's
 * corners through the matrix for both drawing and handle hit tests, so the handles follow any
 * rotation or scale. The listener is told of deletions and of taps on the bitmap; removing the
 * view is left to it.
 */
package pe.talrolor.pipphotoeditor.stickers.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the sticker layer: the view covers the whole layer and draws its bitmap through
 * a matrix. The bitmap can be moved, and in edit mode deleted (top-left handle) or rotated and
 * scaled about its centre (bottom-right handle). Touches outside the bitmap and handles are left
 * to the views below.
 */
public class StickerView extends View {

    /**
     * Told of the user's actions on the sticker.
     */
    public interface OperationListener {
        /**
         * Gets no view argument, so a listener shared by several stickers cannot tell from this
         * call alone which one was hit.
         */
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ROTATE = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * Stays false until the bitmap has been fitted into a non-empty view; drawing and touch do
     * nothing before that.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = MODE_NONE;
    private float lastX, lastY;
    private float centreX, centreY;
    private double startDistance, startAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // A 12 dp radius for both handles and their hit area; at density 3 this is 36 px.
        handleRadius = 12 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
        rotatePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes the new bitmap be fitted again. If the view has no size yet,
        // onSizeChanged does it later.
        placed = false;
        placeBitmap(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap(w, h);
    }

    /**
     * Centres the bitmap, shrunk to fit when larger than the view; waits until the view has a size.
     */
    private void placeBitmap(int width, int height) {
        if (placed || bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        // Never enlarges: a 2160x1000 bitmap in a 1080x1920 view gets min(1, 0.5, 1.92) = 0.5, so
        // it is drawn at 1080x500 and shifted down 710 px to centre it.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    /** The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || !placed) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // Index pairs wrap with % 8, so the last pass joins bottom-left back to top-left.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(p[0], p[1], handleRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], handleRadius, rotatePaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back through the inverse matrix tests it against the untransformed
        // bitmap rectangle, which stays correct after rotation. A matrix that cannot be inverted
        // counts as a miss.
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !placed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Delete is tested before rotate, so where the two handles overlap, delete wins.
                // The down event is consumed but no mode starts, so the moves that follow are
                // refused.
                if (inEdit && near(x, y, p[0], p[1])) {
                    mode = MODE_NONE;
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                } else if (inEdit && near(x, y, p[4], p[5])) {
                    mode = MODE_ROTATE;
                    // The midpoint of the diagonal is the bitmap's centre under any scale and
                    // rotation.
                    centreX = (p[0] + p[4]) / 2f;
                    centreY = (p[1] + p[5]) / 2f;
                    // Clamped to at least 1 px so that the scale ratio never divides by zero.
                    startDistance = Math.max(1, Math.hypot(x - centreX, y - centreY));
                    startAngle = Math.toDegrees(Math.atan2(y - centreY, x - centreX));
                    startMatrix.set(matrix);
                } else if (onBitmap(x, y)) {
                    mode = MODE_MOVE;
                    lastX = x;
                    lastY = y;
                    if (listener != null) {
                        listener.onEdit(this);
                        listener.onTop(this);
                    }
                } else {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // Moves are incremental: each event adds the change since the previous one.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_ROTATE) {
                    // Scale and angle are measured against the gesture start and applied to
                    // startMatrix, so rounding errors do not build up. A finger that starts 100 px
                    // from the centre and moves to 150 px a quarter turn round gives scale 1.5 and
                    // 90 degrees.
                    float scale = (float) (Math.max(1, Math.hypot(x - centreX, y - centreY)) / startDistance);
                    float angle = (float) (Math.toDegrees(Math.atan2(y - centreY, x - centreX)) - startAngle);
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centreX, centreY);
                    matrix.postRotate(angle, centreX, centreY);
                } else {
                    return false;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP or CANCEL is consumed only if a gesture was running, and it always ends the
                // gesture.
                boolean consumed = mode != MODE_NONE;
                mode = MODE_NONE;
                return consumed;
        }
        // Other actions, such as extra pointers, are accepted only while a gesture is running.
        return mode != MODE_NONE;
    }
}
