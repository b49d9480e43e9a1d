/*
 * Runs the filters under Robolectric with native graphics on pictures of a few pixels. It compares
 * exact pixel arrays with values worked out by hand or by the small split reference. columns
 * encodes each pixel's column in all three channels, so an output pixel shows which column each of
 * its channels was read from.
 */
package com.calvivan.glitchapp.renderscriptadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.calvivan.glitchapp.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

// The filters' rules on small made pictures, one row of pixels a line.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitchFiltersTest {

    /**
     * Opaque alpha, ORed into every made pixel.
     */
    private static final int A = 0xff000000;
    /**
     * An empty seed covers no row, so no row slides or zooms as a band.
     */
    private static final double[][] NO_BANDS = {};

    /**
     * The filter constructors take a Context and store nothing, so null does.
     */
    private final GlitchImageProcess image = new GlitchImageProcess(null);
    private final GlitchThreeProcess three = new GlitchThreeProcess(null);
    private final GlitchZoomProcess zoom = new GlitchZoomProcess(null);

    private static Bitmap bitmap(int w, int... pixels) {
        // The height is pixels.length / w, so the array length should be a multiple of w.
        Bitmap bmp = Bitmap.createBitmap(w, pixels.length / w, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, w, 0, 0, w, pixels.length / w);
        // The copy is immutable, so a filter that wrote into its input would throw.
        return bmp.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static int[] pixels(Bitmap bmp) {
        return GlitchPixels.pixels(bmp);
    }

    // opaque pixels whose R, G and B are the column's number, times 1, 2 and 3
    private static int[] columns(int w, int h) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w;
            // Column 3 gives A | 0x030609.
            pixels[i] = A | x << 16 | 2 * x << 8 | 3 * x;
        }
        return pixels;
    }

    @Test
    public void seedsAreFixedBandsFromTheirOwnRandom() {
        // Seed i must equal pairs drawn in order from new Random(i), position then offset, for all
        // ten seeds of six bands each.
        assertEquals(10, Seed.seedArray.length);
        for (int i = 0; i < 10; i++) {
            Random random = new Random(i);
            assertEquals(6, Seed.seedArray[i].length);
            for (double[] band : Seed.seedArray[i]) {
                assertArrayEquals(new double[]{random.nextDouble(), random.nextDouble()}, band, 0);
            }
        }
    }

    @Test
    public void filtersGiveANewMutablePictureAndLeaveTheirInputAlone() {
        // Each filter runs once on the same input, with settings that move and tone pixels.
        Bitmap in = bitmap(4, columns(4, 3));
        Bitmap[] outs = {
                image.filter(in, "rr", 500, 100, 2000, 10, 10, Seed.seedArray[0]),
                three.filter(in, 500, 10, 10),
                zoom.filter(in, "zoom2", 500, 100, 0, 10, 10, Seed.seedArray[0]),
                new GlitchSaturationProcess(null).filter(in)};
        for (Bitmap out : outs) {
            assertTrue(out.isMutable());
            assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
            assertEquals(4, out.getWidth());
            assertEquals(3, out.getHeight());
        }
        // The input's pixels are unchanged after all four calls.
        assertArrayEquals(columns(4, 3), pixels(in));
    }

    @Test
    public void toneSetsBrightnessAndContrastWithinLimits() {
        Bitmap in = bitmap(1, A | 0x000080, A | 0x10fff0, A | 0x406080);
        // rgbShift 0 and no tone leave every pixel as it was.
        assertArrayEquals(pixels(in), pixels(three.filter(in, 0, 0, 0)));
        assertArrayEquals(new int[]{A | 0x7f7fff, A | 0x8fffff, A | 0xbfdfff}, pixels(three.filter(in, 0, 50, 0)));
        assertArrayEquals(new int[]{A | 0x000001, A | 0x008071, A | 0x000001}, pixels(three.filter(in, 0, -50, 0)));
        assertArrayEquals(new int[]{A | 0x000080, A | 0x00ffff, A | 0x004080}, pixels(three.filter(in, 0, 0, 50)));
        assertArrayEquals(new int[]{A | 0x808080, A | 0x808080, A | 0x808080}, pixels(three.filter(in, 0, 0, -50)));
    }

    @Test
    public void channelsSplitByFilterTypeAndClampAtTheEdges() {
        // w 5, rgbShift 400: dx 2; a channel from x - 2 or x + 2 stops at the first or last column
        Bitmap in = bitmap(5, columns(5, 1));
        // Each row holds the signs for R, G and B that split must apply for the type at the same
        // index.
        int[][] signs = {{-1, 0, 0}, {0, -1, 0}, {0, 0, -1}, {-1, 1, 1}, {1, -1, 1}, {1, 1, -1}};
        String[] types = {"r", "g", "b", "rr", "gg", "bb"};
        for (int t = 0; t < types.length; t++) {
            assertArrayEquals(types[t], split(5, 2, signs[t]),
                    pixels(image.filter(in, types[t], 400, 0, 100, 0, 0, Seed.seedArray[0])));
        }
        assertArrayEquals(split(5, 2, new int[]{-1, 0, 1}), pixels(three.filter(in, 400, 0, 0)));
        // A negative rgbShift gives dx -2, so red and blue swap sides.
        assertArrayEquals(split(5, -2, new int[]{-1, 0, 1}), pixels(three.filter(in, -400, 0, 0)));
    }

    /**
     * Builds the expected row of columns(w, 1) after split, clamping each channel's source column
     * to 0..w - 1.
     */
    private static int[] split(int w, int dx, int[] signs) {
        int[] out = new int[w];
        for (int x = 0; x < w; x++) {
            int r = Math.max(0, Math.min(w - 1, x + signs[0] * dx));
            int g = Math.max(0, Math.min(w - 1, x + signs[1] * dx));
            int b = Math.max(0, Math.min(w - 1, x + signs[2] * dx));
            out[x] = A | r << 16 | 2 * g << 8 | 3 * b;
        }
        return out;
    }

    @Test
    public void bandsSlideByTheirOffsetAndTheFirstBandWins() {
        // w 5, h 4, thickness 1000: bands 2 rows high
        int[] in = columns(5, 4);
        // right reads column x - 2 wrapped and left reads x + 2 wrapped, so column 0 of right
        // holds column 3.
        int[] right = {A | 3 << 16 | 6 << 8 | 9, A | 4 << 16 | 8 << 8 | 12, A, A | 1 << 16 | 2 << 8 | 3, A | 2 << 16 | 4 << 8 | 6};
        int[] left = {A | 2 << 16 | 4 << 8 | 6, A | 3 << 16 | 6 << 8 | 9, A | 4 << 16 | 8 << 8 | 12, A, A | 1 << 16 | 2 << 8 | 3};
        // offset 1 moves right by 2, offset 0 left by 2; the band at 0.75 is cut at the bottom and wins row 3
        double[][] seed = {{0.75, 1.0}, {0.5, 0.0}, {0.0, 0.0}};
        // Seed 2 at 0.0 covers rows 0 and 1, seed 1 rows 2 and 3, and seed 0 row 3 alone. bands()
        // fills from the last seed back, so seed 0 keeps row 3 and seed 1 row 2.
        int[] expected = in.clone();
        for (int row : new int[]{0, 1, 2}) {
            System.arraycopy(left, 0, expected, row * 5, 5);
        }
        System.arraycopy(right, 0, expected, 15, 5);
        assertArrayEquals(expected, pixels(image.filter(bitmap(5, in), "r", 0, 100, 1000, 0, 0, seed)));
        // intensity 0 moves nothing; thickness 0 still gives one row
        assertArrayEquals(in, pixels(image.filter(bitmap(5, in), "r", 0, 0, 1000, 0, 0, seed)));
        // Thickness 0 makes bh max(1, 0) = 1, so rows 0, 2 and 3 still move, but row 1 is in no
        // band and keeps the input.
        System.arraycopy(in, 5, expected, 5, 5);
        assertArrayEquals(expected, pixels(image.filter(bitmap(5, in), "r", 0, 100, 0, 0, 0, seed)));
    }

    @Test
    public void zoomMagnifiesTheBandsOrAllButTheBands() {
        // 4 x 4, intensity 100: f 2 about (2, 2), a column x reads 2 + (x - 2) / 2; the band is row 0
        int[] in = new int[16];
        for (int i = 0; i < 16; i++) {
            in[i] = A | i << 16;
        }
        // Thickness 500 on height 4 gives bh 500 * 4 / 2000 = 1, so only row 0 is a band.
        double[][] band = {{0.0, 0.5}};
        int[] zoom1 = in.clone();
        // zoom1 stretches row 0 alone: columns 0 and 1 read 1, and columns 2 and 3 read 2.
        zoom1[0] = zoom1[1] = A | 1 << 16;
        zoom1[2] = zoom1[3] = A | 2 << 16;
        assertArrayEquals(zoom1, pixels(zoom.filter(bitmap(4, in), "zoom1", 0, 100, 500, 0, 0, band)));
        int[] zoom2 = in.clone();
        for (int y = 1; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // zoom2 keeps row 0 and scales the rest on both axes.
                zoom2[y * 4 + x] = in[(int) (2 + (y - 2) / 2.0) * 4 + (int) (2 + (x - 2) / 2.0)];
            }
        }
        assertArrayEquals(zoom2, pixels(zoom.filter(bitmap(4, in), "zoom2", 0, 100, 500, 0, 0, band)));
        // then red from x - dx
        int[] shifted = pixels(zoom.filter(bitmap(4, columns(4, 1)), "zoom2", 500, 0, 0, 0, 0, NO_BANDS));
        assertArrayEquals(new int[]{A, A | 2 << 8 | 3, A | 4 << 8 | 6, A | 1 << 16 | 6 << 8 | 9}, shifted);
    }

    @Test
    public void blackAndWhiteWeighsTheChannels() {
        // Full green gives 587 * 255 / 1000 = 149, or 0x95; 0x0a141e gives 18150 / 1000 = 18, or
        // 0x12.
        Bitmap in = bitmap(3, A | 0xff0000, A | 0x00ff00, A | 0x0a141e);
        assertArrayEquals(new int[]{A | 0x4c4c4c, A | 0x959595, A | 0x121212},
                pixels(new GlitchSaturationProcess(null).filter(in)));
    }
}
