package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The now-playing progress bar: a {@link KwRangeSeekBar} that reports drags to its
 * {@link OnSeekListener} and can mark a try-listen range (start to end of the song's duration).
 */
public class ProgressSeekBar extends KwRangeSeekBar {

    public interface OnSeekListener {
        void onProgressChanged(ProgressSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(ProgressSeekBar seekBar);

        void onStopTrackingTouch(ProgressSeekBar seekBar);
    }

    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rangeStart;
    private int rangeEnd;
    private int rangeDuration;
    private int style;

    public ProgressSeekBar(Context context) {
        this(context, null);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangePaint.setColor(0x33FFFFFF);
    }

    public void setOnSeekListener(final OnSeekListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(ProgressSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(ProgressSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(ProgressSeekBar.this);
            }
        });
    }

    /** The bar's look as the configuration names it (kept for the theme code to read). */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setBarHeight(int height) { setProgressHeight(height); }
    public void setGradientColors(int start, int end) { setProgressColors(start, end); }
    public void setProgressColor(int color) { setActiveColor(color); }
    public void setTrackColor(int color) { setBackgroundTrackColor(color); }
    public void setSecondaryColor(int color) { setSecondaryTrackColor(color); }

    /** Marks the part from start to end (ms) of a song of the duration as the try-listen range. */
    public void updateProgress(int start, int end, int duration) {
        rangeStart = start;
        rangeEnd = end;
        rangeDuration = duration;
        invalidate();
    }

    /** Clears the try-listen range. */
    public void reset() {
        updateProgress(0, 0, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (rangeDuration > 0 && rangeEnd > rangeStart) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float left = getPaddingLeft() + width * (float) rangeStart / rangeDuration;
            float right = getPaddingLeft() + width * (float) rangeEnd / rangeDuration;
            float cy = getHeight() / 2f;
            canvas.drawRect(left, cy - 4, right, cy + 4, rangePaint);
        }
        super.onDraw(canvas);
    }
}
