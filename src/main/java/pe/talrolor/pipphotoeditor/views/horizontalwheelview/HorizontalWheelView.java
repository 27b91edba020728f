/*
 * Turns horizontal drags into an angle and draws a row of tick marks that slide with it. Every
 * change made by touch goes through turnTo, which clamps the angle and drops repeats, then through
 * setDegreesAngle, which stores the angle, redraws and tells the listener in radians. The angle is
 * computed from the finger's travel since ACTION_DOWN, not summed per event, and on lift it can
 * snap to the nearest 10 degrees. The listener gets DRAGGING on down and IDLE on up or cancel.
 */
package pe.talrolor.pipphotoeditor.views.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel turned by dragging sideways. The angle stays within 0..360 degrees; one view width of
 * drag turns it by 180 degrees, to the right increasing it.
 */
public class HorizontalWheelView extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private static final double DEGREES_PER_WIDTH = 180;
    private static final double MARK_STEP = 10;

    /**
     * Receives the wheel's changes; both methods do nothing unless overridden.
     */
    public static class Listener {
        /**
         * Given in radians, while getDegreesAngle returns degrees.
         */
        public void onRotationChanged(double radians) {
        }

        public void onScrollStateChanged(int state) {
        }
    }

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private boolean snapToMarks;
    private double degrees;
    private float downX;
    private double downDegrees;

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        markPaint.setColor(Color.LTGRAY);
        markPaint.setStrokeWidth(density);
        centrePaint.setColor(Color.WHITE);
        centrePaint.setStrokeWidth(2 * density);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSnapToMarks(boolean snapToMarks) {
        this.snapToMarks = snapToMarks;
    }

    public double getDegreesAngle() {
        return degrees;
    }

    public void setDegreesAngle(double degrees) {
        // When called directly, this notifies the listener even if the angle is unchanged; only
        // turnTo filters out repeats.
        this.degrees = clamp(degrees);
        invalidate();
        if (listener != null) {
            listener.onRotationChanged(Math.toRadians(this.degrees));
        }
    }

    private static double clamp(double degrees) {
        return Math.max(0, Math.min(360, degrees));
    }

    private double pixelsPerDegree() {
        // Before layout the width is 0, so the screen width stands in. A 1080 px view gives 6 px
        // per degree.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width / DEGREES_PER_WIDTH;
    }

    /**
     * Changes the angle only when it differs, so the listener hears of real changes only.
     */
    private void turnTo(double newDegrees) {
        newDegrees = clamp(newDegrees);
        if (newDegrees != degrees) {
            setDegreesAngle(newDegrees);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downDegrees = degrees;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once the finger moves
                    // sideways.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point: on a 1080 px view, dragging 540 px right from 30
                // degrees gives 120. Past either end the angle stays clamped, and it turns back
                // once the finger comes back past the point where the end was reached.
                turnTo(downDegrees + (event.getX() - downX) / pixelsPerDegree());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (snapToMarks) {
                    // Rounds to the nearest multiple of 10, so 47 becomes 50 and 44 becomes 40;
                    // the listener hears of this before IDLE.
                    turnTo(Math.round(degrees / MARK_STEP) * MARK_STEP);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.onScrollStateChanged(SCROLL_STATE_IDLE);
                }
                break;
        }
        // Every event is consumed so that the wheel keeps the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centreX = width / 2f;
        float spacing = (float) (MARK_STEP * pixelsPerDegree());
        if (spacing <= 0) {
            return;
        }
        // The marks move with the finger: a larger angle shifts them to the right.
        float phase = (float) ((degrees % MARK_STEP) * pixelsPerDegree());
        // start is the leftmost mark at or left of 0. With centre 540, spacing 60 and 25 degrees,
        // phase is 30 and start is 570 - 600 = -30, so a mark sits 30 px right of centre.
        float start = centreX + phase - (float) Math.ceil((centreX + phase) / spacing) * spacing;
        for (float x = start; x <= width; x += spacing) {
            canvas.drawLine(x, height * 0.3f, x, height * 0.7f, markPaint);
        }
        canvas.drawLine(centreX, height * 0.15f, centreX, height * 0.85f, centrePaint);
    }
}
