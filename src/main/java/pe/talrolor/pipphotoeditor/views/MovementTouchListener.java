/*
 * Drags the view it is attached to, keeping the starting point of the gesture in fields between
 * events.
 */
package pe.talrolor.pipphotoeditor.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the touched view follow the finger by changing its translation.
 */
public class MovementTouchListener implements View.OnTouchListener {

    private float downX, downY;
    private float startTranslationX, startTranslationY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because event.getX would shift along with the
                // moving view. A down at 100 with translation 20, then a move to 130, gives
                // translation 50.
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(startTranslationX + event.getRawX() - downX);
                view.setTranslationY(startTranslationY + event.getRawY() - downY);
                break;
        }
        // Consuming every event keeps the whole gesture here.
        return true;
    }
}
