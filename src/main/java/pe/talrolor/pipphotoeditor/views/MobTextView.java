/*
 * A TextView that keeps its normal typeface until setFont is called; its only constructor is the
 * one layout inflation uses.
 */
package pe.talrolor.pipphotoeditor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose typeface can be loaded from a font file in the assets.
 */
public class MobTextView extends TextView {

    public MobTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * assetPath is relative to the assets folder, e.g. "fonts/font1.ttf".
     */
    public void setFont(Context context, String assetPath) {
        // Applies to this view only, and a missing asset makes createFromAsset throw.
        setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
    }
}
