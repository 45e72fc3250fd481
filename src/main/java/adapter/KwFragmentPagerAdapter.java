/*
 * Builds each pager page through the subclass's createFragment and can keep the pager's state in a
 * Bundle under one key, so a recreated screen can restore it. Callers must call saveState(Bundle)
 * when saving and restoreState(Bundle) when recreating.
 */
package adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

/**
 * Pages of a ViewPager, each made when first shown; only the current page is resumed. Its state
 * goes into the hosting page's saved state.
 */
public abstract class KwFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private static final String KEY_STATE = "kw_pager_state";

    public KwFragmentPagerAdapter(FragmentManager fm) {
        // Pages that are not current stay at most started; only the visible one is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract BaseKuwoFragment createFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            // The no-argument saveState of the superclass produces the Parcelable stored here.
            outState.putParcelable(KEY_STATE, saveState());
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        Parcelable state = savedInstanceState == null ? null : savedInstanceState.getParcelable(KEY_STATE);
        if (state != null) {
            // The adapter's own class loader is passed so the saved fragment states can be
            // unparceled.
            restoreState(state, getClass().getClassLoader());
        }
    }
}
