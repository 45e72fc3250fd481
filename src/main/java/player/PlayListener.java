/*
 * Every event has an empty default, so an implementer overrides only the events it handles. Adding
 * an event here leaves existing implementations compiling.
 */
package player;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Player events as the play service reports them to its delegate (PlayDelegate); a delegate
 * overrides the ones it uses.
 */
public interface PlayListener {
    default void onPrepared() {
    }

    default void onStart() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onStop() {
    }

    default void onReset() {
    }

    /**
     * Playback failed, with a numeric code and any extra detail the service attaches.
     */
    default void onError(int code, ErrorExtraInfo errorExtraInfo) {
    }

    default void onBuffering(int start, int percent) {
    }

    default void onBufferProgress(int progress) {
    }

    default void onProgress(int duration, int progress, int fileLen) {
    }

    default void onTimeUpdate(long millis) {
    }

    default void onVolumeChanged() {
    }

    default void onSwitch(boolean nextMusic, String reason) {
    }

    default void onPlayModeChanged(String path) {
    }

    default void onFmChanged(boolean isForcePlay) {
    }

    default void onFft(double[] fft, double[] fk) {
    }

    /**
     * Reports an invalid session id from the anti-stealing check, with the SDK type and the kind
     * of invalidity as ints.
     */
    default void AntiStealing_InvalidSid(int sdkType, int invalidType) {
    }
}
