/*
 * Hosts a spectrum view in the root's layout_spectrum container and draws each FFT frame as 32
 * levels in one of three styles. The constructor builds and attaches the view, then applies the
 * stored style index; refreshEffect reapplies that index after setEffectIndex changes it. Frames
 * arrive through onFftData, play and pause decide whether they are taken, and setColor or
 * setCoverBitmap tint the drawing. The static methods read and write the effect name and index
 * under the appconfig section without an instance.
 */
package cn.zenrevik.ui.spectrum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusixxxxx.R;
import prefs.PreferenceHelper;
import vision.SpectrumItem;

/**
 * Draws the playing song's spectrum (the player's FFT data) in now playing's spectrum layout, in
 * the style the user chose. The chosen style is kept in the preferences.
 */
public class SpectrumUtils {
    private static final String SECTION = "appconfig";
    private static final String KEY_NAME = "key_spectrum_effect_name";
    private static final String KEY_INDEX = "key_spectrum_effect_index";
    /**
     * Fallback of getEffectName and the id of the first item in getSpectrumItems.
     */
    private static final String DEFAULT_EFFECT = "pdfmdx0";

    /**
     * Created even when the layout is missing, so every other method can use it without a null
     * check; it then simply draws nowhere.
     */
    private final SpectrumView view;

    public SpectrumUtils(View root) {
        ViewGroup layout = root.findViewById(R.id.layout_spectrum);
        view = new SpectrumView(root.getContext());
        if (layout != null) {
            layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        refreshEffect();
    }

    /** The styles offered: the plain bars for all, mirrored bars for car VIPs, dots for super VIPs. */
    public static List<SpectrumItem> getSpectrumItems(Context context) {
        // The third arguments 0, 1 and 2 are the same numbers onDraw tests for its styles.
        List<SpectrumItem> items = new ArrayList<>();
        items.add(new SpectrumItem(DEFAULT_EFFECT, context.getString(R.string.spectrum_bars), 0, ""));
        items.add(new SpectrumItem("pdfmdx1", context.getString(R.string.spectrum_mirror), 1, "vipcontent_spectrum"));
        items.add(new SpectrumItem("pdfmdx2", context.getString(R.string.spectrum_dots), 2, "vipcontent_spectrum"));
        return items;
    }

    public static String getEffectName() {
        return PreferenceHelper.getString(SECTION, KEY_NAME, DEFAULT_EFFECT);
    }

    public static void setEffectName(String name) {
        PreferenceHelper.putString(SECTION, KEY_NAME, name, false);
    }

    public static int getEffectIndex() {
        return PreferenceHelper.getInt(SECTION, KEY_INDEX, 0);
    }

    public static void setEffectIndex(int index) {
        PreferenceHelper.putInt(SECTION, KEY_INDEX, index, true);
    }

    /** Every style draws from the FFT data, so the player sends it while a style is chosen. */
    public static boolean isFftEnabled() {
        return !android.text.TextUtils.isEmpty(getEffectName());
    }

    public void onFftData(double[] left, double[] right) {
        // The left channel is used, the right only when left is null; with both null the bars are
        // cleared.
        view.setData(left != null ? left : right);
    }

    public void play() {
        view.paused = false;
    }

    public void pause() {
        view.paused = true;
    }

    /** Clears the bars and goes back to the default colour. */
    public void reset() {
        view.setData(null);
        view.paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        view.paint.setColor(color);
        view.invalidate();
    }

    /** The cover's average colour tints the spectrum. */
    public void setCoverBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Scaling to one pixel with filtering blends the whole cover into one colour, and the
            // OR forces full alpha, so 0x40112233 becomes 0xFF112233.
            setColor(Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0) | 0xFF000000);
        }
    }

    public void refreshEffect() {
        // A negative stored index becomes 0, and any value other than 1 or 2 draws plain bars.
        view.style = Math.max(0, getEffectIndex());
        view.invalidate();
    }

    public void release() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private static class SpectrumView extends View {
        private static final int BARS = 32;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final float[] levels = new float[BARS];
        boolean paused;
        int style;

        SpectrumView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        /** Each bar is the peak magnitude of its slice of the FFT, scaled to 0..1. */
        void setData(double[] fft) {
            // A paused view ignores new frames, but a null from reset still passes and clears the
            // bars.
            if (paused && fft != null) {
                return;
            }
            for (int i = 0; i < BARS; i++) {
                double peak = 0;
                if (fft != null && fft.length > 0) {
                    // Bar i takes bins i*n/32 up to (i+1)*n/32, so with 64 bins bar 3 reads bins 6
                    // and 7; with fewer bins than bars the Math.max keeps at least one bin, so
                    // with 10 bins bars 0 to 3 all read bin 0.
                    int from = i * fft.length / BARS;
                    int to = Math.max(from + 1, (i + 1) * fft.length / BARS);
                    for (int j = from; j < to && j < fft.length; j++) {
                        peak = Math.max(peak, Math.abs(fft[j]));
                    }
                }
                // Peaks above 1 are clipped to full height; no other scaling is applied.
                levels[i] = (float) Math.min(1.0, peak);
            }
            // postInvalidate, unlike invalidate, may be called off the UI thread.
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth() / (float) BARS;
            float h = getHeight();
            for (int i = 0; i < BARS; i++) {
                float level = levels[i] * h;
                float x = i * w;
                if (style == 2) {
                    // A dot sits where the bar's top would be, with a radius of a third of the bar
                    // width.
                    canvas.drawCircle(x + w / 2, h - level, w / 3, paint);
                } else if (style == 1) {
                    // Mirrored bars grow out from the vertical middle: with h 200 and level 0.5
                    // the bar spans 50 to 150.
                    canvas.drawRect(x + 1, (h - level) / 2, x + w - 1, (h + level) / 2, paint);
                } else {
                    canvas.drawRect(x + 1, h - level, x + w - 1, h, paint);
                }
            }
        }
    }
}
