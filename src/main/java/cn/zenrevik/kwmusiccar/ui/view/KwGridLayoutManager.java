/*
 * Grid layout manager that adds nothing to GridLayoutManager; its four constructor arguments go
 * straight to the superclass.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The GridLayoutManager of the app's lists.
 */
public class KwGridLayoutManager extends GridLayoutManager {
    public KwGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
