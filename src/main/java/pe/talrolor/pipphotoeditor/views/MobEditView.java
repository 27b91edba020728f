/*
 * Adds no behaviour to EditText; its only constructor is the two-argument one that layout
 * inflation calls.
 */
package pe.talrolor.pipphotoeditor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text input field.
 */
public class MobEditView extends EditText {

    public MobEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
