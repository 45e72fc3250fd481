/*
 * Bridges player state changes to RadioAudioAdapter: the adapter creates and registers one
 * instance with PlayerStateManager, and each state change goes through the adapter's static
 * dispatch method so every row rebinds its play or pause icon. The other callbacks only forward to
 * PlayerStateHelper.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {

    public final RadioAudioAdapter adapter;

    public PlayerStateListener(RadioAudioAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStateChanged(PlayerState playerState0) {
        RadioAudioAdapter.dispatchPlayerState(adapter, playerState0);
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
    public void onSeek(int i) {
        PlayerStateHelper.onPlayEvent(this, i);
    }
}
