package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Passes player state changes to the adapter. The manager keeps this listener, and through it the
 * adapter, until VipSongListAdapter.release removes it.
 */
public final class PlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {
    public final VipSongListAdapter adapter;

    public PlayerStateListener(VipSongListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStateChanged(PlayerState newState) {
        VipSongListAdapter.onPlayerStateChanged(this.adapter, newState);
    }

    @Override
    public void onCoverChanged() {
        PlayerStateHelper.onPlayStop(this);
    }

    @Override
    public void onTypeChanged() {
        PlayerStateHelper.onPlayStart(this);
    }

    @Override
    public void onSeek(int newProgress) {
        PlayerStateHelper.onPlayEvent(this, newProgress);
    }
}
