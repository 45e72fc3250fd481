/*
 * Serves a swappable list of fragment instances as ViewPager2 pages. Page ids come from each
 * instance's identity hash, so a page's id follows its fragment rather than its position. After
 * setFragments puts in new instances, the old ids are no longer contained, and
 * FragmentStateAdapter creates the new pages.
 */
package recycler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 pages made of a given list of fragments, one page each, in the list's order.
 */
public class FragmentListAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(@NonNull Fragment host) {
        super(host);
    }

    public void setFragments(List<Fragment> list) {
        fragments.clear();
        if (list != null) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The page is the stored instance itself, so each fragment should appear only once in the
        // list.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : fragments) {
            if (System.identityHashCode(fragment) == itemId) {
                return true;
            }
        }
        return false;
    }
}
