/*
 * Box-blurs a bitmap in two passes, horizontal then vertical. Each pass averages every ARGB
 * channel over a window of 2·radius+1 pixels, clipped at the edges, and the result is written to a
 * new ARGB_8888 bitmap.
 */
package lib.paint.blur;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs bitmaps for the blur brush: a box blur of the given radius on a mutable copy. */
public class BlurHelper {
    /** Set once init has run: blur works from then on. */
    public static Context engine;

    public static void init(Context c) {
        engine = c.getApplicationContext();
    }

    public static Bitmap blur(Bitmap src, float strength) {
        // The strength is truncated and then raised to at least 1: 2.7 gives radius 2, a 5-pixel
        // window, and 0.5 gives 1.
        int radius = (int) strength;
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        if (radius < 1) radius = 1;
        for (int pass = 0; pass < 2; pass++) {
            boolean horizontal = pass == 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = -radius; k <= radius; k++) {
                        int sx = horizontal ? x + k : x, sy = horizontal ? y : y + k;
                        // Skipping out-of-range taps shrinks n at the edges, so radius 1 at x = 0
                        // averages 2 pixels; k = 0 is always in range, so n is never 0.
                        if (sx < 0 || sy < 0 || sx >= w || sy >= h) continue;
                        int p = in[sy * w + sx];
                        a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                        n++;
                    }
                    out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            // The swap makes the vertical pass read the horizontal result and leaves the final
            // pixels in in.
            int[] t = in; in = out; out = t;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(in, 0, w, 0, 0, w, h);
        return result;
    }
}
