/*
 * Lets playback and media-session code ask a car-mode controller what to report and learn when
 * playback runs. The shared instance from getInstance answers each abstract call by passing itself
 * to the matching static method of Defaults. The state lives in three volatile static fields of
 * Defaults, so there is one copy per process rather than per instance. onPlayStart and onPlayStop
 * flip the active flag, start clears it along with the progress, and updateProgress stores a
 * position before notifying onProgressChanged.
 */
package app.command;

import android.support.v4.media.session.PlaybackStateCompat;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.playcontrol.PlayerState;

/**
 * Car-mode hooks around playback and the media session. The player marks the controller active
 * while it plays; Defaults holds the shared behaviour and that state.
 */
public interface AutoModeController {

    boolean isSessionActive();

    void onRepeatChanged(boolean repeat);

    void onPlayStop();

    boolean shouldHandleMediaKeys();

    boolean isMediaSessionEnabled();

    long getSeekPosition(int position);

    void onSessionDestroyed(KwMediaSessionService kwMediaSessionService);

    void onPlayStart();

    int getRepeatMode(int mode);

    void onShuffleChanged(boolean shuffle);

    String getMusicTitle(Music music);

    int getPlayerStateCode(PlayerState playerState);

    void onProgressChanged(int msec);

    void onSessionCreated(KwMediaSessionService kwMediaSessionService);

    /**
     * Resets the shared state to not active and zero progress; unlike resetProgress it does not
     * call onProgressChanged.
     */
    default void start() {
        Defaults.active = false;
        Defaults.progress = 0;
    }

    /**
     * Writes the same flag that onPlayStart and onPlayStop set, so whichever of these runs last
     * decides the value.
     */
    default void setActive(boolean active) {
        Defaults.active = active;
    }

    default boolean isActive() {
        return Defaults.active;
    }

    default void setFocusHeld(boolean focusHeld) {
        Defaults.focusHeld = focusHeld;
    }

    /**
     * The position is stored before the listener is told; the default onProgressChanged ignores
     * it.
     */
    default void updateProgress(int msec) {
        Defaults.progress = msec;
        onProgressChanged(msec);
    }

    /**
     * Goes through updateProgress, so unlike start it also notifies onProgressChanged, with 0.
     */
    default void resetProgress() {
        updateProgress(0);
    }

    default boolean isRatingEnabled() {
        return false;
    }

    /**
     * Returns the delegating instance built in Defaults; every caller shares it and the static
     * state behind it.
     */
    static AutoModeController getInstance() {
        return Defaults.INSTANCE;
    }

    final class Defaults {
        /**
         * volatile makes each write visible to later reads on other threads, but a read followed
         * by a write is still not atomic.
         */
        static volatile boolean active;
        static volatile boolean focusHeld;
        static volatile int progress;

        /**
         * Each override hands this to the static default of the same name; none of those static
         * methods uses the controller argument.
         */
        static final AutoModeController INSTANCE = new AutoModeController() {
            @Override public boolean isSessionActive() { return Defaults.isSessionActive(this); }
            @Override public void onRepeatChanged(boolean repeat) { Defaults.onRepeatChanged(this, repeat); }
            @Override public void onPlayStop() { Defaults.onPlayStop(this); }
            @Override public boolean shouldHandleMediaKeys() { return Defaults.shouldHandleMediaKeys(this); }
            @Override public boolean isMediaSessionEnabled() { return Defaults.isMediaSessionEnabled(this); }
            @Override public long getSeekPosition(int position) { return Defaults.getSeekPosition(this, position); }
            @Override public void onSessionDestroyed(KwMediaSessionService s) { Defaults.onSessionDestroyed(this, s); }
            @Override public void onPlayStart() { Defaults.onPlayStart(this); }
            @Override public int getRepeatMode(int mode) { return Defaults.getRepeatMode(this, mode); }
            @Override public void onShuffleChanged(boolean shuffle) { Defaults.onShuffleChanged(this, shuffle); }
            @Override public String getMusicTitle(Music music) { return Defaults.getMusicTitle(this, music); }
            @Override public int getPlayerStateCode(PlayerState s) { return Defaults.getPlayerStateCode(this, s); }
            @Override public void onProgressChanged(int msec) { Defaults.onProgressChanged(this, msec); }
            @Override public void onSessionCreated(KwMediaSessionService s) { Defaults.onSessionCreated(this, s); }
        };

        private Defaults() {
        }

        /**
         * Reports the same flag as isActive, so a session counts as active exactly while playback
         * is marked active.
         */
        public static boolean isSessionActive(AutoModeController c) {
            return active;
        }

        public static void onRepeatChanged(AutoModeController c, boolean repeat) {
        }

        public static void onPlayStop(AutoModeController c) {
            active = false;
        }

        public static boolean shouldHandleMediaKeys(AutoModeController c) {
            return false;
        }

        public static boolean isMediaSessionEnabled(AutoModeController c) {
            return true;
        }

        /**
         * Widens the position to long unchanged, e.g. 90000 gives 90000L.
         */
        public static long getSeekPosition(AutoModeController c, int position) {
            return position;
        }

        public static void onSessionDestroyed(AutoModeController c, KwMediaSessionService s) {
        }

        public static void onPlayStart(AutoModeController c) {
            active = true;
        }

        public static int getRepeatMode(AutoModeController c, int mode) {
            return mode;
        }

        public static void onShuffleChanged(AutoModeController c, boolean shuffle) {
        }

        /**
         * A null music gives an empty title rather than null, so callers can use the result
         * directly.
         */
        public static String getMusicTitle(AutoModeController c, Music music) {
            return music == null ? "" : music.name;
        }

        /** The ordinal of the player state. */
        public static int getPlayerStateCode(AutoModeController c, PlayerState playerState) {
            // A null state maps to 0, the same code as the status enum's first constant.
            return playerState == null ? 0 : playerState.getStatus().ordinal();
        }

        public static void onProgressChanged(AutoModeController c, int msec) {
        }

        public static void onSessionCreated(AutoModeController c, KwMediaSessionService s) {
        }
    }

    /** The media session's state for the player state. */
    default int getPlaybackState(PlayerState state) {
        // Null gives 0; otherwise the status goes through the media session service's own mapping.
        return state == null ? 0 : KwMediaSessionService.statusToPlaybackState(state.getStatus());
    }

    /** The transport actions offered in every state. */
    default long getPlaybackActions(int state) {
        // The seven action flags are ORed into one bitmask; the state argument takes no part in
        // it.
        return PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SEEK_TO;
    }

    /** The cover the car shows; null: the song's own. */
    default String getImageUrl(Music music) {
        return null;
    }

    /**
     * Identity mapping: every key code passes through unchanged.
     */
    default int mapKeyCode(int keyCode) {
        return keyCode;
    }

    default boolean isDelayInitSession() {
        return false;
    }
}
