package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that, while silenced, keeps every touch from its children (the input fields under a
 * cover), telling its listener of each touch it kept.
 */
public class EditTextSilenceViewGroup extends RelativeLayout {
    private boolean silence;
    private Listener listener;

    public interface Listener {
        void onSilencedTouch();
    }

    public EditTextSilenceViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSilence(boolean silence) {
        this.silence = silence;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!silence) {
            return super.onInterceptTouchEvent(ev);
        }
        if (listener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onSilencedTouch();
        }
        return true;
    }
}
