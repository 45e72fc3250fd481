/*
 * Draws a track with two thumbs and turns touches into thumb times in 0..max ms. xOf maps a time
 * to a screen position and moveTo maps a touch position back to a time, with the outro thumb
 * mirrored in both. Every time passes through clamp. ACTION_DOWN picks the nearer thumb, each
 * later event moves it until ACTION_UP or ACTION_CANCEL, and the listener hears the press, the
 * drag and each change.
 */
package cn.zenrevik.tingshu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import seekbar.SkipTimeSeekBarListener;

/**
 * The bar of the skip intro / outro dialog: two thumbs over 0..max ms, the intro one dragged from
 * the left end, the outro one from the right end.
 */
public class SkipTimeSeekBar extends View {
    private final SeekThumb startThumb = new SeekThumb(true);
    private final SeekThumb endThumb = new SeekThumb(false);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SkipTimeSeekBarListener listener;
    /**
     * The thumb under the current touch, set on ACTION_DOWN and cleared on release; null means no
     * drag is active.
     */
    private SeekThumb dragging;
    /**
     * Never below 1, so the divisions in xOf can't divide by zero.
     */
    private float max = 1;
    private int progress;

    public SkipTimeSeekBar(Context context) {
        this(context, null);
    }

    public SkipTimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setListener(SkipTimeSeekBarListener listener) {
        this.listener = listener;
    }

    public void setMax(float max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setStartTime(long time) {
        startThumb.setTime(clamp(time));
        invalidate();
    }

    public void setEndTime(long time) {
        endThumb.setTime(clamp(time));
        invalidate();
    }

    /** The intro (true) or outro (false) time to skip, in ms. */
    public long getSkipTime(boolean start) {
        return (start ? startThumb : endThumb).getTime();
    }

    /** The skip time as "mm:ss". */
    public String formatSkipTime(boolean start) {
        long seconds = getSkipTime(start) / 1000;
        // Example: 75500 ms gives 75 s and "01:15"; minutes aren't wrapped at 60, so 3725 s gives
        // "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private long clamp(long time) {
        // Keeps a time within 0..max; max is cast to long, so a max of 59999.9 caps times at
        // 59999.
        return Math.max(0, Math.min((long) max, time));
    }

    private float radius() {
        // The thumb radius is a quarter of the height; the track runs from radius to width minus
        // radius, so the thumbs stay inside the view.
        return getHeight() / 4f;
    }

    private float trackWidth() {
        // At least 1, so moveTo never divides by zero on a very narrow view.
        return Math.max(1, getWidth() - 2 * radius());
    }

    private float xOf(SeekThumb thumb) {
        float fraction = thumb.getTime() / max;
        // Example: width 220, height 40 and max 60000 give radius 10 and track 200; a time of
        // 15000 (fraction 0.25) puts the intro thumb at 60 and the outro thumb at 220 - 10 - 50 =
        // 160.
        return thumb.isStart() ? radius() + fraction * trackWidth() : getWidth() - radius() - fraction * trackWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius(), y, getWidth() - radius(), y, paint);
        // The orange parts run from the left end to the intro thumb and from the outro thumb to
        // the right end, marking the times to be skipped.
        paint.setColor(0xFFFF8A00);
        canvas.drawLine(radius(), y, xOf(startThumb), y, paint);
        canvas.drawLine(xOf(endThumb), y, getWidth() - radius(), y, paint);
        // Thumbs are drawn after the lines so they sit on top; a pressed thumb is orange, the
        // others white.
        for (SeekThumb thumb : new SeekThumb[]{startThumb, endThumb}) {
            paint.setColor(thumb.isPressed() ? 0xFFFF8A00 : Color.WHITE);
            canvas.drawCircle(xOf(thumb), y, radius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch unconsumed while the bar is disabled.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins; on a tie, such as when both sit at the same x, the intro
                // thumb is taken.
                dragging = Math.abs(x - xOf(startThumb)) <= Math.abs(x - xOf(endThumb)) ? startThumb : endThumb;
                dragging.setPressed(true);
                if (listener != null) {
                    listener.onThumbPressed(dragging);
                    listener.onDragStart(this);
                }
                // The thumb jumps to the touch point at once, so a tap alone sets a time.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An UP or CANCEL without a prior DOWN has nothing to release but is still
                // consumed.
                if (dragging != null) {
                    moveTo(x);
                    dragging.setPressed(false);
                    if (listener != null) {
                        listener.onThumbReleased(dragging);
                        listener.onDragEnd(this);
                    }
                    dragging = null;
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        if (dragging == null) {
            return;
        }
        // Example with the sizes above: x = 60 gives (60 - 10) / 200 = 0.25, so the intro thumb
        // gets 15000 and the outro thumb, mirrored to 0.75 of max, gets 45000.
        float fraction = (x - radius()) / trackWidth();
        if (!dragging.isStart()) {
            fraction = 1 - fraction;
        }
        dragging.setTime(clamp((long) (Math.max(0, Math.min(1, fraction)) * max)));
        invalidate();
        // The change callback fires on every call, even when the time didn't change.
        if (listener != null) {
            if (dragging.isStart()) {
                listener.onStartChanged(this);
            } else {
                listener.onEndChanged(this);
            }
        }
    }
}
