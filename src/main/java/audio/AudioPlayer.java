/*
 * Wraps one MediaPlayer at a time. play frees any earlier player, builds a new one, wires its
 * callbacks to the listener and prepares it asynchronously; the prepared callback then seeks and
 * starts it. pause, start and stop act only from the state they expect, and release drops the
 * player and goes back to INIT. Only PAUSE and STOP through setState reach onStatusChanged.
 * BUFFERING, PLAYING and the STOP after an error are written straight into state.
 */
package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayError;

/**
 * A small audio player beside the music player (e.g. the relax scenes' sound), over
 * android.media.MediaPlayer. Its state is a PlayDelegate.Status ordinal.
 */
public class AudioPlayer {
    private final Context context;
    private final AudioPlayerListener listener;
    private MediaPlayer player;
    /**
     * Starts at INIT, which stop treats as nothing to stop.
     */
    private int state = PlayDelegate.Status.INIT.ordinal();
    /**
     * With -1 the audio attributes are left unset. Any value of 0 or more becomes the legacy
     * stream type on the next play.
     */
    private int streamType = -1;

    /**
     * Package-private; AudioPlayerFactory.create builds the players.
     */
    AudioPlayer(Context context, AudioPlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    private void setState(PlayDelegate.Status status) {
        state = status.ordinal();
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    /** Plays url from startPos (ms); a loop count above 0 repeats it without end. */
    public void play(String url, int startPos, int loop) {
        // Freeing the previous player first keeps at most one MediaPlayer per AudioPlayer.
        release();
        player = new MediaPlayer();
        if (streamType >= 0) {
            player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
        }
        player.setLooping(loop > 0);
        player.setOnPreparedListener(mp -> {
            if (listener != null) listener.onPrepared();
            if (startPos > 0) mp.seekTo(startPos);
            mp.start();
            state = PlayDelegate.Status.PLAYING.ordinal();
            if (listener != null) listener.onStart();
        });
        // Returning true marks the error as handled, so MediaPlayer does not follow it with the
        // completion callback.
        player.setOnErrorListener((mp, what, extra) -> {
            state = PlayDelegate.Status.STOP.ordinal();
            if (listener != null) listener.onError(new PlayError(what, "player error " + what + "/" + extra));
            return true;
        });
        player.setOnCompletionListener(mp -> setState(PlayDelegate.Status.STOP));
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) listener.onBufferingUpdate(percent);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (listener != null) listener.onSeekComplete(mp.getCurrentPosition());
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener != null) listener.onInfo(what, extra);
            return false;
        });
        try {
            player.setDataSource(url);
            // BUFFERING is set only once setDataSource succeeds. If it throws, the catch reports
            // PLAYER_ERROR, and the new player stays held until the next play or release.
            state = PlayDelegate.Status.BUFFERING.ordinal();
            player.prepareAsync();
        } catch (Exception e) {
            state = PlayDelegate.Status.STOP.ordinal();
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null on.
            if (listener != null) listener.onError(new PlayError(PlayDelegate.ErrorCode.PLAYER_ERROR.ordinal(), String.valueOf(e.getMessage())));
        }
    }

    public void pause() {
        if (player != null && state == PlayDelegate.Status.PLAYING.ordinal()) {
            player.pause();
            setState(PlayDelegate.Status.PAUSE);
        }
    }

    public void start() {
        // Resumes only from PAUSE; after STOP a new play call is needed.
        if (player != null && state == PlayDelegate.Status.PAUSE.ordinal()) {
            player.start();
            state = PlayDelegate.Status.PLAYING.ordinal();
            if (listener != null) listener.onResume();
        }
    }

    public void stop() {
        // MediaPlayer.stop throws IllegalStateException in some states. That exception is ignored,
        // and STOP is still set and reported.
        if (player != null && state != PlayDelegate.Status.INIT.ordinal()) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            setState(PlayDelegate.Status.STOP);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = PlayDelegate.Status.INIT.ordinal();
    }
}
