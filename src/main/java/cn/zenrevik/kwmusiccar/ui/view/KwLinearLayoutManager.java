/*
 * Linear layout manager that adds nothing to LinearLayoutManager; orientation and the reverse flag
 * go straight to the superclass.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager of the app's lists.
 */
public class KwLinearLayoutManager extends LinearLayoutManager {
    public KwLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
