/*
 * Decodes one file from disk and shows it at full screen width; nothing else happens on this
 * screen.
 */
package pe.talrolor.pipphotoeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows one saved picture, given by the "imagePath" extra.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        String imagePath = getIntent().getStringExtra("imagePath");
        int width = MediaUtils.getScreenWidth(this);
        ImageView preview = (ImageView) findViewById(R.id.iv_preview);
        // Both bounds are the screen width, so MediaUtils is asked for a bitmap fitted to a
        // screen-wide square.
        preview.setImageBitmap(MediaUtils.decodeSampledBitmap(imagePath, width, width));
    }
}
