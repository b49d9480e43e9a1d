/*
 * Turns each pixel grey with integer weights 299, 587 and 114 per thousand on R, G and B, keeping
 * alpha, into a new bitmap.
 */
package com.calvivan.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;

public class GlitchSaturationProcess {

    public GlitchSaturationProcess(Context context) {
    }

    // black and white
    public Bitmap filter(Bitmap bmp) {
        int[] pixels = GlitchPixels.pixels(bmp);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Pure red: 299 * 255 / 1000 = 76, or 0x4c.
            int grey = (299 * (c >> 16 & 0xff) + 587 * (c >> 8 & 0xff) + 114 * (c & 0xff)) / 1000;
            pixels[i] = c & 0xff000000 | grey << 16 | grey << 8 | grey;
        }
        return GlitchPixels.bitmap(pixels, bmp.getWidth(), bmp.getHeight());
    }
}
