package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A description that shows its first lines and opens to the whole text when tapped; the tap is
 * also told to the expand (or "more") listener. Its colour follows the deep or light theme.
 */
public class ScrollExpandTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;

    private boolean expanded;
    private View.OnClickListener expandListener;

    public ScrollExpandTextView(Context context) {
        this(context, null);
    }

    public ScrollExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            if (expandListener != null) {
                expandListener.onClick(v);
            }
        });
    }

    public void setContentText(CharSequence text) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(text);
    }

    public void setContent(CharSequence text) { setContentText(text); }
    public void setExpandText(CharSequence text) { setContentText(text); }

    public CharSequence getContentText() {
        return getText();
    }

    public void setOnExpandClickListener(View.OnClickListener listener) {
        expandListener = listener;
    }

    public void setOnMoreClickListener(View.OnClickListener listener) { setOnExpandClickListener(listener); }

    /** Light text on the deep theme, dark text on the light one. */
    public void setDeepMode(boolean deep) {
        setTextColor(deep ? Color.argb(0xB3, 0xFF, 0xFF, 0xFF) : Color.argb(0xB3, 0, 0, 0));
    }

    public void applySkin(boolean deep) { setDeepMode(deep); }
    public void applyTheme(boolean deep) { setDeepMode(deep); }
}
