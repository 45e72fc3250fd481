/*
 * Auto-mode playback controller that forwards every method except one to the static helpers in
 * AutoModeController.Defaults. It passes itself first so those helpers can call back into it.
 * shouldHandleMediaKeys is the exception and returns true on every call. MainUiDelegate keeps one
 * instance and returns it from getPlayerController.
 */
package ui.app;

import app.command.AutoModeController;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.playcontrol.PlayerState;

public final class PlayerCallbacks implements AutoModeController {
    /**
     * The constructor is package-private, so only classes in ui.app, such as MainUiDelegate, can
     * create it.
     */
    PlayerCallbacks() {
    }

    @Override
    public boolean isSessionActive() {
        return AutoModeController.Defaults.isSessionActive(this);
    }

    @Override
    public void onRepeatChanged(boolean z) {
        AutoModeController.Defaults.onRepeatChanged(this, z);
    }

    @Override
    public void onPlayStop() {
        AutoModeController.Defaults.onPlayStop(this);
    }

    /**
     * Fixed answer not taken from the defaults; changing it affects every caller that asks whether
     * media keys are handled.
     */
    @Override
    public boolean shouldHandleMediaKeys() {
        return true;
    }

    @Override
    public boolean isMediaSessionEnabled() {
        return AutoModeController.Defaults.isMediaSessionEnabled(this);
    }

    @Override
    public long getSeekPosition(int i) {
        return AutoModeController.Defaults.getSeekPosition(this, i);
    }

    @Override
    public void onSessionDestroyed(KwMediaSessionService kwMediaSessionService) {
        AutoModeController.Defaults.onSessionDestroyed(this, kwMediaSessionService);
    }

    @Override
    public void onPlayStart() {
        AutoModeController.Defaults.onPlayStart(this);
    }

    @Override
    public int getRepeatMode(int i) {
        return AutoModeController.Defaults.getRepeatMode(this, i);
    }

    @Override
    public void onShuffleChanged(boolean z) {
        AutoModeController.Defaults.onShuffleChanged(this, z);
    }

    @Override
    public String getMusicTitle(Music music) {
        return AutoModeController.Defaults.getMusicTitle(this, music);
    }

    /**
     * The helper turns the PlayerState into a code; this class does no mapping itself.
     */
    @Override
    public int getPlayerStateCode(PlayerState playerState) {
        return AutoModeController.Defaults.getPlayerStateCode(this, playerState);
    }

    @Override
    public void onProgressChanged(int i) {
        AutoModeController.Defaults.onProgressChanged(this, i);
    }

    @Override
    public void onSessionCreated(KwMediaSessionService kwMediaSessionService) {
        AutoModeController.Defaults.onSessionCreated(this, kwMediaSessionService);
    }
}
