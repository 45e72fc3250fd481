package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * The collapsing header of the album and song-list detail pages (portrait layouts).
 */
public class DetailPageCollapsingLayout extends CollapsingToolbarLayout {
    public DetailPageCollapsingLayout(Context context) {
        super(context);
    }

    public DetailPageCollapsingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
