/*
 * A single-line TextView whose text scrolls as a marquee without end, reporting a settable flag as
 * its focus rather than real input focus.
 */
package cn.zenrevik.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    /**
     * Starts true, so a new view reports focus before any call to setFocused.
     */
    private boolean focused = true;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee(context);
    }

    private void setupMarquee(Context context) {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
        // A limit of -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    // The marquee only scrolls while the view reports focus, so report the flag instead.
    @Override
    public boolean isFocused() {
        return focused;
    }
}
