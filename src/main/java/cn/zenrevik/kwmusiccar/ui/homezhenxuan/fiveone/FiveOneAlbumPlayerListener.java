/*
 * Bridges PlayerStateManager callbacks to a FiveOneAlbumAdapter: state changes refresh the
 * adapter's play icons, while cover, seek and type callbacks are passed with this listener to
 * PlayerStateHelper. It keeps a strong reference to the adapter, which unregisters it in release.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class FiveOneAlbumPlayerListener implements PlayerStateManager.PlayerStateChangeListener {
    public final FiveOneAlbumAdapter adapter;
    public FiveOneAlbumPlayerListener(FiveOneAlbumAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onCoverChanged() {
        PlayerStateHelper.onPlayStart(this);
    }
    @Override
    public void onSeek(int progress) {
        PlayerStateHelper.onPlayEvent(this, progress);
    }
    @Override
    public final void onStateChanged(PlayerState playerState) {
        FiveOneAlbumAdapter.onPlayerStateChanged(this.adapter, playerState);
    }
    @Override
    public void onTypeChanged() {
        PlayerStateHelper.onPlayStop(this);
    }
}
