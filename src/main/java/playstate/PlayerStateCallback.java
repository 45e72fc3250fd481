package playstate;

import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Hands every change of the player state (state, cover, seek, content type) to the now playing
 * page, which redraws from the current state.
 */
public class PlayerStateCallback implements PlayerStateManager.PlayerStateChangeListener {
    private final NowPlayingFragment fragment;

    public PlayerStateCallback(NowPlayingFragment fragment) {
        this.fragment = fragment;
    }

    private void refresh() {
        NowPlayingFragment.dispatchPlayerState(fragment, PlayerStateManager.getInstance().getPlayerState());
    }

    @Override
    public void onStateChanged(PlayerState state) {
        NowPlayingFragment.dispatchPlayerState(fragment, state);
    }

    @Override
    public void onCoverChanged() {
        refresh();
    }

    @Override
    public void onSeek(int seekTime) {
        refresh();
    }

    @Override
    public void onTypeChanged() {
        refresh();
    }
}
