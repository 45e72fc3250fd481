/*
 * Clips the image view's drawing to the largest circle that fits its bounds and turns it by the
 * angle held in CircleImageUtils.ANGLE each time it draws. Each instance takes a distinct id from
 * a shared counter and registers itself with CircleImageUtils under that id while attached to a
 * window, then unregisters on detach.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.concurrent.atomic.AtomicLong;

import cn.zenrevik.kwmusiccar.util.CircleImageUtils;

/**
 * A round cover that turns: the image is clipped to a circle and drawn at the shared angle of
 * {@link CircleImageUtils}, which redraws the registered views while music plays.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Shared by all instances; incrementAndGet makes ids start at 1 and stay distinct even when
     * views are built on several threads.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final long circleId = NEXT_ID.incrementAndGet();
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getCircleId() {
        return circleId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CircleImageUtils.addCircleView(circleId, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        CircleImageUtils.removeCircleView(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clip.reset();
        // The radius is half the shorter side, e.g. a 200 by 120 view gets a circle of radius 60
        // centred at (100, 60).
        clip.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // The circle is centred on the pivot, so turning the canvas leaves the clipped area in
        // place and only the image turns.
        canvas.rotate(CircleImageUtils.ANGLE, cx, cy);
        super.onDraw(canvas);
        // Restoring undoes both the clip and the turn, so drawing done after this call, such as a
        // subclass's arc, is neither clipped nor turned.
        canvas.restore();
    }
}
