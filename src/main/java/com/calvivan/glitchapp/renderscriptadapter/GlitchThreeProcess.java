/*
 * Splits channels with no band step: red reads from x - dx, green stays, blue reads from x + dx,
 * then tone is applied.
 */
package com.calvivan.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;

public class GlitchThreeProcess {

    public GlitchThreeProcess(Context context) {
    }

    // red to one side, blue to the other
    public Bitmap filter(Bitmap bmp, int rgbShift, int brightness, int contrast) {
        return GlitchPixels.split(GlitchPixels.pixels(bmp), bmp.getWidth(), bmp.getHeight(), rgbShift, -1, 0, 1,
                brightness, contrast);
    }
}
