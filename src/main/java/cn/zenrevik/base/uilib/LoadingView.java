/*
 * Spins the image through an ObjectAnimator on the rotation property, one turn every 800 ms at
 * constant speed, repeated without end. The animator is built on the first startLoading and
 * reused; stopLoading cancels it and sets the image upright again, and leaving the window stops it
 * too.
 */
package cn.zenrevik.base.uilib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/** A spinner for the refresh header and footer: turns while loading. */
public class LoadingView extends AppCompatImageView {

    private ObjectAnimator spin;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        if (spin == null) {
            spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            spin.setDuration(800);
            spin.setRepeatCount(ValueAnimator.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
        }
        // Calling again while it spins doesn't restart the turn from 0.
        if (!spin.isStarted()) {
            spin.start();
        }
    }

    public void stopLoading() {
        if (spin != null) {
            spin.cancel();
        }
        // Cancelling leaves the view at the angle it had reached, so the rotation is reset here,
        // even if loading never started.
        setRotation(0f);
    }

    public boolean isLoading() {
        return spin != null && spin.isStarted();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the endless animation when the view leaves the window; a later startLoading starts
        // it again.
        stopLoading();
        super.onDetachedFromWindow();
    }
}
