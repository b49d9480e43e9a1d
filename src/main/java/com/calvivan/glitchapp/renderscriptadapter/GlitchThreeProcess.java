package com.calvivan.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;

public class GlitchThreeProcess {

    public GlitchThreeProcess(Context context) {
    }

    // red to one side, blue to the other
    public Bitmap filter(Bitmap bmp, int rgbShift, int brightness, int contrast) {
        int w = bmp.getWidth();
        int[] out = GlitchPixels.channels(GlitchPixels.pixels(bmp), w, GlitchPixels.shift(rgbShift, w), -1, 0, 1);
        GlitchPixels.tone(out, brightness, contrast);
        return GlitchPixels.bitmap(out, w, bmp.getHeight());
    }
}
