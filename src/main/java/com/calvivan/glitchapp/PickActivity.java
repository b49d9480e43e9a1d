/*
 * Asks the system content picker for an image, copies the chosen content into one cache file, and
 * starts GlitchMainActivity with that file's absolute path in the "uri" extra. A cancelled or
 * empty result, or a failed copy, finishes this activity and starts nothing.
 */
package com.calvivan.glitchapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick arrives as RESULT_CANCELED with null data; either way nothing is
        // copied.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // Every pick overwrites the same file, so the editor reads only the latest one.
        File file = new File(getCacheDir(), "picked");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        Intent intent = new Intent(this, GlitchMainActivity.class);
        // The extra holds a file path, not a content URI; on success this activity stays open and
        // does not finish.
        intent.putExtra("uri", file.getAbsolutePath());
        startActivity(intent);
    }
}
