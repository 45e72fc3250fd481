/*
 * A TabLayout with no added behaviour; its three constructors hand their arguments to the matching
 * parent constructors, so it can stand wherever a TabLayout fits.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** The app's tab row. */
public class KwTabLayout extends TabLayout {

    public KwTabLayout(Context context) {
        super(context);
    }

    public KwTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
