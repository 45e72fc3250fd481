package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The main pager, which holds pages that scroll themselves. */
public class NestedParentViewPager extends ViewPager {

    /** Told of the pager's page changes. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public NestedParentViewPager(Context context) {
        super(context);
    }

    public NestedParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
