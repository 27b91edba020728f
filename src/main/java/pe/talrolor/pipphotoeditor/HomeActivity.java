/*
 * Runs the first step of the editing flow and publishes state in MediaUtils static fields that
 * later screens read, so its onCreate must run before them. A pick goes out as ACTION_GET_CONTENT
 * for any image type. The answer comes back through onActivityResult, which copies the chosen
 * content into a fixed file in the save folder, points MediaUtils.currentUri at that copy and only
 * then opens SetBackground. A failed copy shows a toast and the user stays on this screen.
 */
package pe.talrolor.pipphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start screen: sets the shared save folder and tool strip size, lets the user pick a photo for
 * the editor, or opens the saved pictures.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult so that results of other requests are ignored.
     */
    static final int PICK_IMAGE_REQUEST_CODE = 24;

    private Button startButton;
    private Button creationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // App-specific pictures folder on external storage. mkdirs creates it on first run and
        // does nothing if it already exists. Both the copy below and MyCreation's query use this
        // path.
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        MediaUtils.currentPath = folder.getAbsolutePath();
        // The editor's tool strip: a fifth of the width fits its five background buttons in a row.
        MediaUtils.screenWidth = MediaUtils.getScreenWidth(this) / 5;

        startButton = (Button) findViewById(R.id.start);
        creationButton = (Button) findViewById(R.id.creation);
        startButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        } else if (v == creationButton) {
            startActivity(new Intent(this, MyCreation.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaves quietly on cancel, on another request's result, or on an answer without a URI.
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The editor reads the photo from this copy, which it removes again after saving.
        File file = new File(MediaUtils.currentPath, "crop_image.jpg");
        try {
            copy(data.getData(), file);
        } catch (Exception e) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaUtils.currentUri = Uri.fromFile(file);
        startActivity(new Intent(this, SetBackground.class));
    }

    /**
     * Streams the content into target in 8 KB chunks, replacing any earlier copy. Any failure
     * reaches the caller, which shows the toast.
     */
    private void copy(Uri source, File target) throws Exception {
        InputStream in = getContentResolver().openInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
