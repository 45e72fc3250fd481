package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The loading spinner image of the players; its drawable may be a frame animation. */
public class LoadView extends AppCompatImageView {

    public LoadView(Context context) {
        super(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** White on the dark theme, the drawable's own colours on the light one. */
    public void setDarkTheme(boolean dark) {
        if (dark) {
            setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
    }
}
