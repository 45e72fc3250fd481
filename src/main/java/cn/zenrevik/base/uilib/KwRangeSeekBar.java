package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The play progress bar: progress runs over {@link #MAX} steps, which the static helpers turn to
 * and from a play position in milliseconds. Its track, loaded part, played part and thumb are
 * coloured by the theme.
 */
public class KwRangeSeekBar extends AppCompatSeekBar {

    public static final int MAX = 1000;

    private int seekMode;

    public KwRangeSeekBar(Context context) {
        super(context);
    }

    public KwRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The position (ms) that the progress stands for in a song of the duration. */
    public static int progressToPosition(int progress, int duration) {
        return (int) ((long) progress * duration / MAX);
    }

    /** The progress that stands for the position (ms) in a song of the duration. */
    public static int positionToProgress(int position, int duration) {
        return duration <= 0 ? 0 : (int) Math.min(MAX, (long) position * MAX / duration);
    }

    /** How a drag seeks: 0 when the finger lifts (the mode is kept for the listener to read). */
    public void setSeekMode(int mode) {
        seekMode = mode;
    }

    public void setProgressHeight(int height) {
        setMinimumHeight(height);
        requestLayout();
    }

    /** The played part as a gradient from the first colour to the second. */
    public void setProgressColors(int start, int end) {
        GradientDrawable played = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
        setProgressTintList(null);
        if (getProgressDrawable() instanceof android.graphics.drawable.LayerDrawable) {
            android.graphics.drawable.ClipDrawable clip = new android.graphics.drawable.ClipDrawable(
                    played, android.view.Gravity.START, android.graphics.drawable.ClipDrawable.HORIZONTAL);
            ((android.graphics.drawable.LayerDrawable) getProgressDrawable()).setDrawableByLayerId(android.R.id.progress, clip);
            // The new part starts empty; it shows the progress the bar has (a paused song's too).
            clip.setLevel((int) ((long) getProgress() * 10000 / Math.max(1, getMax())));
        }
        invalidate();
    }

    public void setBackgroundTrackColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setSecondaryTrackColor(int color) {
        setSecondaryProgressTintList(ColorStateList.valueOf(color));
    }

    /** The thumb's colour while playing. */
    public void setActiveColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }
}
