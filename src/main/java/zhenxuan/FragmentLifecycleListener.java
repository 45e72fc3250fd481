/*
 * Passes each player state change to the HomeZhenxuanFragment given at construction, through the
 * fragment's static notifyPlayerStateChanged. Cover, seek and type changes are ignored.
 */
package zhenxuan;

import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Hands player state changes to HomeZhenxuanFragment, which redraws its play buttons.
 */
public class FragmentLifecycleListener implements PlayerStateManager.PlayerStateChangeListener {
    private final HomeZhenxuanFragment fragment;

    public FragmentLifecycleListener(HomeZhenxuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(PlayerState state) {
        // The fragment is passed in explicitly; the listener holds no other state.
        HomeZhenxuanFragment.notifyPlayerStateChanged(fragment, state);
    }

    @Override
    public void onCoverChanged() {
    }

    @Override
    public void onSeek(int seekTime) {
    }

    @Override
    public void onTypeChanged() {
    }
}
