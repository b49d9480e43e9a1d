package com.calvivan.glitchapp.renderscriptadapter;

import android.graphics.Bitmap;

import java.util.Arrays;

// The pixel steps that the glitch filters share, on a picture's ARGB pixels.
final class GlitchPixels {

    private GlitchPixels() {
    }

    static int[] pixels(Bitmap bmp) {
        int w = bmp.getWidth();
        int[] pixels = new int[w * bmp.getHeight()];
        bmp.getPixels(pixels, 0, w, 0, 0, w, bmp.getHeight());
        return pixels;
    }

    static Bitmap bitmap(int[] pixels, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // the band that each row follows (the first that covers it), or -1
    static int[] bands(int h, int thickness, double[][] seedMatrix) {
        int[] bands = new int[h];
        Arrays.fill(bands, -1);
        int bh = Math.max(1, thickness * h / 2000);
        for (int i = seedMatrix.length - 1; i >= 0; i--) {
            int y0 = (int) (seedMatrix[i][0] * h);
            for (int y = y0; y < Math.min(h, y0 + bh); y++) {
                bands[y] = i;
            }
        }
        return bands;
    }

    // the last steps of each filter: every channel read from column x + sign * dx of its row
    // (dx = rgbShift * w / 1000, clamped to the picture), then tone, into a new bitmap
    static Bitmap split(int[] pixels, int w, int h, int rgbShift, int rSign, int gSign, int bSign,
                        int brightness, int contrast) {
        int dx = rgbShift * w / 1000;
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int row = i - i % w;
            int x = i % w;
            out[i] = pixels[i] & 0xff000000
                    | pixels[row + clamp(x + rSign * dx, 0, w - 1)] & 0xff0000
                    | pixels[row + clamp(x + gSign * dx, 0, w - 1)] & 0xff00
                    | pixels[row + clamp(x + bSign * dx, 0, w - 1)] & 0xff;
        }
        tone(out, brightness, contrast);
        return bitmap(out, w, h);
    }

    // brightness and contrast, -50..50 each, on R, G and B
    private static void tone(int[] pixels, int brightness, int contrast) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = c & 0xff000000
                    | level(c >> 16 & 0xff, brightness, contrast) << 16
                    | level(c >> 8 & 0xff, brightness, contrast) << 8
                    | level(c & 0xff, brightness, contrast);
        }
    }

    private static int level(int v, int brightness, int contrast) {
        return clamp((v - 128) * (50 + contrast) / 50 + 128 + brightness * 255 / 100, 0, 255);
    }

    static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
