/*
 * Forwards only state changes from PlayerStateManager to the given HiResZoneFragment, through that
 * fragment's static dispatchPlayerState. The cover, seek and type callbacks do nothing. The
 * observer holds a strong reference to the fragment.
 */
package listener;

import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Hands player state changes to HiResZoneFragment, which redraws its play buttons.
 */
public class PlayerStateObserver implements PlayerStateManager.PlayerStateChangeListener {
    private final HiResZoneFragment fragment;

    public PlayerStateObserver(HiResZoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(PlayerState state) {
        HiResZoneFragment.dispatchPlayerState(fragment, state);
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
