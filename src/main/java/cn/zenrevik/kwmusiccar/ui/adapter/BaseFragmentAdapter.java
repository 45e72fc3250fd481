/*
 * Abstract base adapter that keeps an optional Fragment passed up to BaseAdapter and returns it
 * from getFragment.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import androidx.fragment.app.Fragment;

import recycler.BaseAdapter;

public abstract class BaseFragmentAdapter extends BaseAdapter {

    /**
     * The no-argument form passes a null fragment.
     */
    public BaseFragmentAdapter() {
        this(null);
    }

    public BaseFragmentAdapter(Fragment fragment) {
        super(fragment);
    }

    public final void markHolderPlaying(MusicViewHolder musicViewHolder) {

    }

    /** The fragment the rows belong to, or null. */
    public Fragment getFragment() {
        return fragment;
    }
}
