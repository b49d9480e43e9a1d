/*
 * Magnifies about the centre by f = 1 + intensity / 100: each pixel reads from the point at 1/f of
 * its distance from the centre. "zoom1" stretches only band rows and only sideways, while any
 * other type scales both axes outside the bands. Red then reads from x - dx.
 */
package com.calvivan.glitchapp.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;

public class GlitchZoomProcess {

    public GlitchZoomProcess(Context context) {
    }

    // "zoom1" stretches the seed's bands sideways; "zoom2" magnifies all but the bands
    public Bitmap filter(Bitmap bmp, String filterType, int rgbShift, int intensity, int thickness,
                         int brightness, int contrast, double[][] seedMatrix) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int cx = w / 2;
        int cy = h / 2;
        double f = 1 + intensity / 100.0;
        boolean zoom1 = filterType.equals("zoom1");
        int[] in = GlitchPixels.pixels(bmp);
        int[] bands = GlitchPixels.bands(h, thickness, seedMatrix);
        int[] zoomed = new int[in.length];
        for (int y = 0; y < h; y++) {
            boolean inBand = bands[y] >= 0;
            int sy = zoom1 || inBand ? y : (int) (cy + (y - cy) / f);
            for (int x = 0; x < w; x++) {
                // With w 4 and f 2, columns 0 and 1 read column 1, and columns 2 and 3 read column
                // 2.
                int sx = zoom1 != inBand ? x : (int) (cx + (x - cx) / f);
                zoomed[y * w + x] = in[sy * w + sx];
            }
        }
        return GlitchPixels.split(zoomed, w, h, rgbShift, -1, 0, 0, brightness, contrast);
    }
}
