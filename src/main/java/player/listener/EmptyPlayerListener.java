/*
 * Gives each CombinedPlayerListener callback, from start and pause through the buffering changes,
 * an empty body, so a subclass overrides only the playback events it reacts to.
 */
package player.listener;

import listener.CombinedPlayerListener;

public class EmptyPlayerListener implements CombinedPlayerListener {

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying, boolean isUserMade) {

    }

    @Override
    public void onBufferingChanged(boolean isUserMade) {

    }
}
