/*
 * Slides the rows that the seed's bands cover sideways, wrapping within the row, then lets
 * GlitchPixels.split offset the colour channels and apply tone.
 */
package com.calvivan.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;

public class GlitchImageProcess {

    public GlitchImageProcess(Context context) {
    }

    // the seed's bands slide sideways, then one channel ("r", "g", "b") or all three ("rr", "gg", "bb") split
    public Bitmap filter(Bitmap bmp, String filterType, int rgbShift, int intensity, int thickness,
                         int brightness, int contrast, double[][] seedMatrix) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] in = GlitchPixels.pixels(bmp);
        int[] bands = GlitchPixels.bands(h, thickness, seedMatrix);
        int[] moved = new int[in.length];
        for (int y = 0; y < h; y++) {
            // Offset 1.0, w 5, intensity 100: 0.5 * 5 * 100 / 100 = 2.5, cut to 2, so the row
            // moves right by 2. Rows in no band get 0.
            int s = bands[y] < 0 ? 0 : (int) ((seedMatrix[bands[y]][1] - 0.5) * w * intensity / 100);
            for (int x = 0; x < w; x++) {
                // Java's % keeps the sign, so adding w makes it wrap: x 0, s 2, w 5 gives -2, then
                // column 3.
                moved[y * w + x] = in[y * w + ((x - s) % w + w) % w];
            }
        }
        int channel = "rgb".indexOf(filterType.charAt(0));
        // Two letters send the other channels the opposite way (sign 1), while one letter leaves
        // them (sign 0); "gg" gives signs 1, -1, 1.
        int others = filterType.length() == 2 ? 1 : 0;
        return GlitchPixels.split(moved, w, h, rgbShift,
                channel == 0 ? -1 : others, channel == 1 ? -1 : others, channel == 2 ? -1 : others, brightness, contrast);
    }
}
