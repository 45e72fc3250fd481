/*
 * Draws an unturned gold arc over the round, turning cover of CircleImageView, its sweep following
 * a progress value held between 0 and 1; setProgress stores the value and asks for a redraw.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/** The small round cover of the mini player, with the play progress as an arc around it. */
public class CircleProgressView extends CircleImageView {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#FFD700"));
        // Three density-independent pixels, e.g. 9 px at density 3.
        arcPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** The share played, 0 to 1. */
    public void setProgress(float progress) {
        // Out-of-range input is clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2;
        // Insets by half the stroke so the whole stroke stays inside the view: a 9 px stroke is
        // inset 4.5 px on each side.
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees, the top, and sweeps clockwise, so progress 0.25 gives a 90-degree
        // arc ending at the right; the canvas was restored by super.onDraw, so the arc does not
        // turn with the cover.
        canvas.drawArc(arcBounds, -90f, 360f * progress, false, arcPaint);
    }
}
