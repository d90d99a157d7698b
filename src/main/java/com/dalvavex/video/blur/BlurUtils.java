package com.dalvavex.video.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur on a scaled-down copy of the bitmap.
 */
public class BlurUtils {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        // Works at a quarter size: 400x300 becomes 100x75, never below 1x1.
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        // The radius is scaled alike: 10 gives 2, anything under 8 gives 1.
        int r = Math.max(1, radius / 4);
        boxPass(in, out, w, h, r, 1, w);
        // Vertical pass: lines are columns and neighbours are w apart. It writes back into in,
        // which then holds the result.
        boxPass(out, in, h, w, r, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(in, 0, w, 0, 0, w, h);
        // The result stays at the reduced size.
        return result;
    }

    /**
     * Averages each pixel with its r neighbours on each side along one axis: step is the distance
     * between neighbours, line the distance between lines.
     */
    private static void boxPass(int[] src, int[] dst, int length, int lines, int r, int step, int line) {
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n counts only the pixels inside it.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = src[l * line + k * step];
                    // >>> keeps alpha unsigned; >> would sign-extend it.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[l * line + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
