/*
 * Stand-in for the app's own native player library libkwplayer (with kwffmpeg/kwsdl, loaded by
 * NativeLibraryLoader), which is not available. It plays a file path or URL through
 * android.media.MediaPlayer and reports the player events the library reports.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.media.MediaPlayer;

public class KwNativePlayer {
    /** Player events, called on the thread whose looper created the player. */
    public interface Listener {
        void onPrepared();

        void onStarted();

        void onBufferingStart();

        void onBufferingEnd();

        void onBufferPercent(int percent);

        void onCompletion();

        void onError(int what, int extra);
    }

    private MediaPlayer player;
    private Listener listener;
    private boolean prepared;
    private int startPos;
    private float left = 1f;
    private float right = 1f;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts playing path from startPos (ms) once it is prepared; false if it can't be opened. */
    public boolean play(String path, int startPos) {
        release();
        this.startPos = startPos;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) listener.onPrepared();
            if (this.startPos > 0) mp.seekTo(this.startPos);
            mp.start();
            if (speed != 1f) applySpeed(mp);
            if (listener != null) listener.onStarted();
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            if (listener != null) listener.onError(what, extra);
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) listener.onBufferPercent(percent);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener == null) return false;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onBufferingStart();
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.onBufferingEnd();
            return false;
        });
        try {
            player.setDataSource(path);
            player.setVolume(left, right);
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    public void resume() {
        if (prepared) player.start();
    }

    public void seekTo(int ms) {
        if (prepared) player.seekTo(ms);
        else startPos = ms;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : startPos;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void setVolume(float left, float right) {
        this.left = left;
        this.right = right;
        if (player != null) player.setVolume(left, right);
    }

    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    public void stop() {
        release();
    }

    public void release() {
        prepared = false;
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            try {
                old.reset();
                old.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Plays at speed (1 is normal) from now on; the speed is kept for the next song too. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared) {
            applySpeed(player);
        }
    }

    private float speed = 1f;

    private void applySpeed(MediaPlayer mp) {
        try {
            boolean playing = mp.isPlaying();
            mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
            if (!playing) {
                mp.pause();
            }
        } catch (RuntimeException e) {
            // A player that can't change its speed plays at normal speed.
        }
    }
}
