/*
 * Registered by RecommendSongListAdapter with PlayerStateManager to relay its callbacks:
 * onStateChanged goes to the adapter's static dispatchPlayerState, which refreshes every row,
 * while onCoverChanged, onSeek and onTypeChanged pass this forwarder to PlayerStateHelper's
 * onPlayStop, onPlayEvent and onPlayStart.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateForwarder implements PlayerStateManager.PlayerStateChangeListener {
    public final RecommendSongListAdapter adapter;

    public PlayerStateForwarder(RecommendSongListAdapter recommendSongListAdapter) {
        adapter = recommendSongListAdapter;
    }

    @Override
    public void onCoverChanged() {
        PlayerStateHelper.onPlayStop(this);
    }

    @Override
    public void onSeek(int i) {
        PlayerStateHelper.onPlayEvent(this, i);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        RecommendSongListAdapter.dispatchPlayerState(adapter, playerState);
    }

    @Override
    public void onTypeChanged() {
        PlayerStateHelper.onPlayStart(this);
    }
}
