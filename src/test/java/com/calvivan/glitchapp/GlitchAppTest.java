/*
 * Drives the app under Robolectric with native graphics, the way a user would. openEditor starts
 * PickActivity, answers its picker with a picture file, builds GlitchMainActivity from the intent
 * that follows and idles the main looper. Each test then checks the preview, the tabs, the
 * filters, the sliders, navigation, or the save screen reached through next. UpShadow, registered
 * for every Activity by @Config, records navigateUpTo in a static field. Utils.finalbitmap is the
 * shared state the editor leaves for SaveActivity.
 */
package com.calvivan.glitchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

// The app's jobs as a user meets them, from its launcher PickActivity under Robolectric.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GlitchAppTest.UpShadow.class)
public class GlitchAppTest {

    /**
     * The twelve filter buttons. filterButtonsAndSlidersRenderThePreview clicks them in this order
     * and needs each click to change the picture from the one before, with b_filter_r wrapping
     * round to last.
     */
    private static final int[] FILTERS = {R.id.b_filter_r, R.id.b_filter_g, R.id.b_filter_b, R.id.b_filter_rr,
            R.id.b_filter_gg, R.id.b_filter_bb, R.id.b_filter_wr, R.id.b_filter_wg, R.id.b_filter_wb,
            R.id.b_filter_gt1, R.id.b_filter_zoom1, R.id.b_filter_zoom2};

    // the picture named by -Dpicture, or a made one
    private static File picture() throws Exception {
        // If the property is absent or empty, a made 400 x 300 picture is used instead.
        String named = System.getProperty("picture");
        if (named != null && !named.isEmpty()) {
            return new File(named);
        }
        Bitmap made = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // R follows x, G follows y and B follows (x + y) % 256, so the picture changes
                // along both axes and shifts or splits alter it.
                made.setPixel(x, y, Color.rgb(x * 255 / 400, y * 255 / 300, (x + y) % 256));
            }
        }
        // PNG is lossless, so the file decodes back to the same pixels.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            made.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Checks the picker request, then answers it with RESULT_OK and the given intent, or
     * RESULT_CANCELED and null. It returns the activity started next, or null if none.
     */
    private static Intent pick(PickActivity pickActivity, Intent result) {
        ShadowActivity shadow = shadowOf(pickActivity);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadow.receiveResult(picker, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return shadow.getNextStartedActivity();
    }

    private static ActivityController<GlitchMainActivity> openEditor() throws Exception {
        PickActivity pickActivity = Robolectric.setupActivity(PickActivity.class);
        // Uri.fromFile gives a file URI, which PickActivity opens through the content resolver and
        // copies.
        Intent editor = pick(pickActivity, new Intent().setData(Uri.fromFile(picture())));
        ActivityController<GlitchMainActivity> controller = Robolectric.buildActivity(GlitchMainActivity.class, editor).setup();
        // Runs any work posted to the main looper, so the tests read the preview only after it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Casts without checks, so a view showing no BitmapDrawable throws ClassCastException here.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void start() throws Exception {
        GlitchMainActivity activity = openEditor().get();
        Bitmap preview = shown(activity, R.id.resultImage);
        View viewPort = activity.findViewById(R.id.viewPort);
        // Leaves a copy of the start preview at target/preview.png; the directory must already
        // exist or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/preview.png")) {
            preview.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Taken together, these two checks mean the preview fits inside the viewport and fills it
        // in width or height.
        assertTrue(preview.getWidth() <= viewPort.getWidth() && preview.getHeight() <= viewPort.getHeight());
        assertTrue(preview.getWidth() == viewPort.getWidth() || preview.getHeight() == viewPort.getHeight());
        // The picked file is scaled to the preview's size without filtering; the preview differing
        // from it shows that a filter already runs at start.
        Bitmap plain = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(activity.filePath),
                preview.getWidth(), preview.getHeight(), false);
        assertFalse(plain.sameAs(preview));
        for (int id : FILTERS) {
            assertNotNull(shown(activity, id));
        }
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void largePreviewShrinksToAbout600000Pixels() throws Exception {
        Bitmap preview = shown(openEditor().get(), R.id.resultImage);
        int pixels = preview.getWidth() * preview.getHeight();
        assertTrue(pixels + " pixels", pixels > 590000 && pixels <= 600000);
    }

    @Test
    public void cancelledPickStartsNothing() {
        PickActivity pickActivity = Robolectric.setupActivity(PickActivity.class);
        // A null from pick means no activity followed the cancelled result.
        assertNull(pick(pickActivity, null));
        assertTrue(pickActivity.isFinishing());
    }

    @Test
    public void tabsShowTheirPanel() throws Exception {
        GlitchMainActivity activity = openEditor().get();
        int[] tabs = {R.id.buttonFilter, R.id.buttonAdvance, R.id.buttonBrightness};
        int[] panels = {R.id.chooseFilter, R.id.advanceSetting, R.id.brightnessSetting};
        // The order 1, 2, 0 checks that each click also hides the panel of the tab chosen before,
        // not only the first.
        for (int chosen : new int[]{1, 2, 0}) {
            activity.findViewById(tabs[chosen]).performClick();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == chosen ? View.VISIBLE : View.GONE, activity.findViewById(panels[i]).getVisibility());
                // The chosen tab turns #222277 and the other two #111111.
                assertEquals(Color.parseColor(i == chosen ? "#222277" : "#111111"),
                        ((ColorDrawable) activity.findViewById(tabs[i]).getBackground()).getColor());
            }
        }
    }

    @Test
    public void filterButtonsAndSlidersRenderThePreview() throws Exception {
        GlitchMainActivity activity = openEditor().get();
        Bitmap before = shown(activity, R.id.resultImage);
        // "r" is on at the start: it comes last
        for (int i = 1; i <= FILTERS.length; i++) {
            // i % FILTERS.length makes the last click index 0, so no click repeats the filter
            // already on.
            activity.findViewById(FILTERS[i % FILTERS.length]).performClick();
            Bitmap after = shown(activity, R.id.resultImage);
            assertFalse(after.sameAs(before));
            before = after;
        }
        int[][] moves = {{R.id.rgbSeek, 300}, {R.id.intensitySeek, 90}, {R.id.thicknessSeek, 400}, {R.id.seedSeek, 5},
                {R.id.brightnessSeek, 80}, {R.id.contrastSeek, 20}, {R.id.saturationSeek, 80}};
        for (int[] move : moves) {
            ((SeekBar) activity.findViewById(move[0])).setProgress(move[1]);
            Bitmap after = shown(activity, R.id.resultImage);
            // Each slider move must give a new bitmap object even when the pixels stay the same.
            assertNotSame(before, after);
            // the saturation value is read nowhere: that slider renders the same picture again
            assertEquals(move[0] == R.id.saturationSeek, after.sameAs(before));
            before = after;
        }
    }

    @Test
    public void backNavigatesUpToPick() throws Exception {
        GlitchMainActivity activity = openEditor().get();
        // UpShadow catches the navigateUpTo call that gotoBack makes.
        activity.gotoBack(null);
        assertEquals(PickActivity.class.getName(), UpShadow.up.getComponent().getClassName());
    }

    // Robolectric records no navigateUpTo: this shadow of every activity here does
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        /**
         * Static so the test can read it after the call; it is not reset between tests.
         */
        static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    private static SaveActivity next(ActivityController<GlitchMainActivity> editor) {
        // The editor must start SaveActivity; it is paused, as a covered activity would be, before
        // the save screen is built from the same intent.
        editor.get().gotoNext(null);
        Intent save = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        editor.pause();
        return Robolectric.buildActivity(SaveActivity.class, save).setup().get();
    }

    @Test
    public void nextShowsThePreviewOnTheSaveScreen() throws Exception {
        ActivityController<GlitchMainActivity> editor = openEditor();
        SaveActivity activity = next(editor);
        assertTrue(Utils.finalbitmap.sameAs(shown(editor.get(), R.id.resultImage)));
        assertSame(Utils.finalbitmap, shown(activity, R.id.savedImage));
    }

    @Test
    public void saveScreenSavesAndShares() throws Exception {
        SaveActivity activity = next(openEditor());
        activity.save(null);
        activity.save(null);
        assertEquals("Image Saved in Glitch Folder", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Glitch").listFiles();
        // There are two files because each save takes a new UUID for its name.
        assertEquals(2, saved.length);
        for (File file : saved) {
            // 36 characters is a UUID's text form: 32 hex digits and 4 hyphens.
            assertTrue(file.getName().matches("Glitch-[-0-9a-f]{36}\\.jpg"));
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            assertEquals(Utils.finalbitmap.getWidth(), bitmap.getWidth());
            assertEquals(Utils.finalbitmap.getHeight(), bitmap.getHeight());
        }
        activity.share(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
