/*
 * Input field that shows a clear drawable in its end slot only while it holds text and a drawable
 * has been set. Every text change and every setClearDrawable call re-evaluates this. A touch
 * released over the end region empties the text, which in turn hides the drawable through the text
 * watcher.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field that shows a clear icon at its end while it holds text; a tap on the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from a tap, so the icon hides
                // as soon as the field is empty.
                updateClearIcon();
            }
        });
    }

    public void setClearDrawable(Drawable drawable) {
        clearDrawable = drawable;
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Reads the current start, top and bottom drawables so that only the end slot is replaced
        // and the others are kept.
        Drawable[] d = getCompoundDrawables();
        boolean show = clearDrawable != null && length() > 0;
        // setCompoundDrawables draws with the drawable's own bounds, and onTouchEvent measures the
        // tap area from those same bounds.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area starts one icon width inside the right padding and runs to the right edge:
        // width 400, padding 20 and icon width 40 give x from 340. It is checked only on release
        // and only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && clearDrawable != null && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
