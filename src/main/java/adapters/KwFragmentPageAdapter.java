package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

/**
 * Pages of a tabbed screen: the subclass creates the fragment of each position when the pager first needs it.
 */
public abstract class KwFragmentPageAdapter extends FragmentStatePagerAdapter {
    public KwFragmentPageAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract BaseKuwoFragment createFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
