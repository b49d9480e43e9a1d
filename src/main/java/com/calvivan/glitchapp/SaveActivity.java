/*
 * Shows the bitmap that the editor left in Utils.finalbitmap and offers save and share for it.
 * Saving goes through GlitchMainActivity.saveImage under a fresh random name and toasts whether a
 * path came back. Sharing tries the MediaStore first and falls back to that save.
 */
package com.calvivan.glitchapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.UUID;

public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(Utils.finalbitmap);
    }

    private String saving() {
        // A new UUID on each call, so repeated saves give separate files.
        String path = GlitchMainActivity.saveImage(this, Utils.finalbitmap, UUID.randomUUID().toString());
        Toast.makeText(this, path != null ? "Image Saved in Glitch Folder" : "Image could not be saved", Toast.LENGTH_SHORT).show();
        return path;
    }

    public void save(View view) {
        saving();
    }

    public void share(View view) {
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), Utils.finalbitmap, "title", null);
        // A null from insertImage triggers a file save; if that also returns null, nothing is
        // shared and no chooser opens.
        if (path == null && (path = saving()) == null) {
            return;
        }
        Uri screenshotUri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        startActivity(Intent.createChooser(intent, "Share via"));
    }
}
