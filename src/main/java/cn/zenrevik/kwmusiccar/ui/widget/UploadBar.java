/*
 * Text view whose background is partly filled by a bar showing upload progress. Its text moves
 * from an idle label to a percentage and then to a done or failed message. setProgress and
 * setFinished post their text change and redraw to the view's message queue, and onDraw paints the
 * bar beneath the text.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cn.zenrevik.kwmusixxxxx.R;

/**
 * The log upload button: its label, then the share uploaded as a filled bar with the percentage,
 * then whether the upload worked.
 */
public class UploadBar extends AppCompatTextView {
    private final Paint progressPaint = new Paint();
    private float fraction;

    public UploadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3A4050);
        progressPaint.setColor(0xFF2E86DE);
        reset();
    }

    public void reset() {
        fraction = 0f;
        setText(R.string.upload_bar_idle);
        invalidate();
    }

    public void setProgress(long progress, long total) {
        // A total of zero or less gives 0, and the result is capped at 1: 512 of 2048 gives 0.25,
        // shown as 25, and progress past total shows 100.
        fraction = total <= 0 ? 0f : Math.min(1f, progress / (float) total);
        post(() -> {
            // fraction is read when the posted task runs, so it shows the latest value even if
            // several updates arrived first.
            setText(getResources().getString(R.string.upload_bar_progress, (int) (fraction * 100)));
            invalidate();
        });
    }

    public void setFinished(boolean success) {
        post(() -> {
            fraction = success ? 1f : 0f;
            setText(success ? R.string.upload_bar_done : R.string.upload_bar_failed);
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filled from the left in proportion to fraction, and drawn before super so the text lies
        // on top of the bar.
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), progressPaint);
        super.onDraw(canvas);
    }
}
