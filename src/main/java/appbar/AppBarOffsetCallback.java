package appbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Follows a collapsing header: each offset change reports the offset, the whole scroll range and
 * how far the header has collapsed (0 open, 1 collapsed).
 */
public abstract class AppBarOffsetCallback implements AppBarLayout.OnOffsetChangedListener {
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        float fraction = range == 0 ? 0f : Math.abs(verticalOffset) / (float) range;
        onOffsetChanged(verticalOffset, range, fraction);
    }

    public void onOffsetChanged(int verticalOffset, int totalScrollRange, float fraction) {
    }
}
