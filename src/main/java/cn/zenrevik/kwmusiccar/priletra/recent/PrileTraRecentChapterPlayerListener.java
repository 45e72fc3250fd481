/*
 * Bridges player callbacks to the recent-chapter view model. A state change goes to the static
 * dispatchPlayerState with the held view model and the new state. The type, cover and seek
 * callbacks go to PlayerStateHelper's onPlayStart, onPlayStop and onPlayEvent, each with this
 * listener as its first argument.
 */
package cn.zenrevik.kwmusiccar.priletra.recent;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PrileTraRecentChapterPlayerListener implements PlayerStateManager.PlayerStateChangeListener {
    public final PrileTraRecentChapterViewModel viewModel;

    public PrileTraRecentChapterPlayerListener(PrileTraRecentChapterViewModel viewModel) {
        this.viewModel = viewModel;
    }


    @Override
    public final void onStateChanged(PlayerState playerState) {
        PrileTraRecentChapterViewModel.dispatchPlayerState(viewModel, playerState);
    }

    @Override
    public void onTypeChanged() {
        PlayerStateHelper.onPlayStart(this);
    }

    @Override
    public void onCoverChanged() {
        PlayerStateHelper.onPlayStop(this);
    }

    @Override
    public void onSeek(int value) {
        PlayerStateHelper.onPlayEvent(this, value);
    }
}
