/*
 * Forwards each player state change to the fragment given at construction through
 * HomeRadioFragment's static handlePlayerState, and ignores cover, seek and type changes.
 */
package tab;

import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Hands player state changes to HomeRadioFragment, which redraws its play buttons.
 */
public class FragmentPlayerListener implements PlayerStateManager.PlayerStateChangeListener {
    /**
     * The listener keeps a strong reference to this fragment for as long as the listener itself is
     * reachable.
     */
    private final HomeRadioFragment fragment;

    public FragmentPlayerListener(HomeRadioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(PlayerState state) {
        HomeRadioFragment.handlePlayerState(fragment, state);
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
