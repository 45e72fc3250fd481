/*
 * Averages a cover bitmap's colour over a downscaled sample, and mixes colours toward a fixed dark
 * or light shade by per-channel linear interpolation. createVisionBackground yields a colour pair,
 * which getCoverBackground and getPlaylistBackground turn into top-to-bottom gradients; without
 * colours, both fall back to getDefaultBackground.
 */
package cn.zenrevik.kwmusiccar.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import vision.VisionBackground;

/**
 * The now-playing backgrounds made from a cover's colour: a gradient from the colour to a dark
 * (deep theme) or light shade, for the cover area and for the play list.
 */
public final class VisionUtil {
    private static final int DARK = 0xFF15171C;
    private static final int LIGHT = 0xFFF2F3F5;

    private VisionUtil() {
    }

    /**
     * The cover's average colour, from a 16 x 16 sample, with the gradient colours made from it.
     */
    public static VisionBackground createVisionBackground(boolean darkTheme, Bitmap cover) {
        if (cover == null || cover.isRecycled()) {
            return null;
        }
        // Sampling 16 x 16 keeps the loop at 256 pixels whatever the cover size, so n is never
        // zero.
        Bitmap sample = Bitmap.createScaledBitmap(cover, 16, 16, true);
        long r = 0;
        long g = 0;
        long b = 0;
        int n = 0;
        for (int x = 0; x < sample.getWidth(); x++) {
            for (int y = 0; y < sample.getHeight(); y++) {
                int pixel = sample.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                n++;
            }
        }
        // createScaledBitmap returns the cover itself when it is already 16 x 16, and that bitmap
        // must not be recycled here.
        if (sample != cover) {
            sample.recycle();
        }
        int color = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        // The pair is the average colour and that colour taken 60 % of the way to the theme shade.
        return new VisionBackground(color, new int[]{color, blend(color, darkTheme ? DARK : LIGHT, 0.6f)});
    }

    /** The colour mixed with the shade; amount 0 keeps the colour, 1 gives the shade. */
    private static int blend(int color, int shade, float amount) {
        // Each channel is truncated; e.g. (100, 200, 0) blended 0.6 into DARK (21, 23, 28) gives
        // (52, 93, 16).
        return Color.rgb((int) (Color.red(color) * (1 - amount) + Color.red(shade) * amount),
                (int) (Color.green(color) * (1 - amount) + Color.green(shade) * amount),
                (int) (Color.blue(color) * (1 - amount) + Color.blue(shade) * amount));
    }

    private static GradientDrawable gradient(GradientDrawable.Orientation orientation, int[] colors) {
        // A single colour is doubled to give a flat two-stop gradient.
        return new GradientDrawable(orientation, colors.length > 1 ? colors : new int[]{colors[0], colors[0]});
    }

    public static GradientDrawable getCoverBackground(boolean darkTheme, int[] colors) {
        if (colors == null || colors.length == 0) {
            return getDefaultBackground(darkTheme);
        }
        int end = darkTheme ? DARK : LIGHT;
        // Starts at the first colour and ends at the last colour pushed halfway to the shade.
        return gradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colors[0], blend(colors[colors.length - 1], end, 0.5f)});
    }

    public static GradientDrawable getPlaylistBackground(boolean darkTheme, int[] colors) {
        if (colors == null || colors.length == 0) {
            return getDefaultBackground(darkTheme);
        }
        // A flat fill: the last colour taken 70 % of the way to the shade.
        int base = blend(colors[colors.length - 1], darkTheme ? DARK : LIGHT, 0.7f);
        return gradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{base, base});
    }

    public static GradientDrawable getDefaultBackground(boolean darkTheme) {
        return darkTheme ? gradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF2A2D36, DARK})
                : gradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, LIGHT});
    }
}
