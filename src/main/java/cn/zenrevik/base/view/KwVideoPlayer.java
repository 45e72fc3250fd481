/*
 * Plays a video in a SurfaceView with android.media.MediaPlayer. playVideo or changeQuality sets
 * the video and start position. fetchAndPlay then drops any pending address request and starts a
 * new one, and a successful answer hands the url to openUrl, which builds a fresh MediaPlayer and
 * prepares it asynchronously. The prepared flag gates the control and query calls, because
 * MediaPlayer may only be controlled after preparation. The surface holder is tracked through the
 * SurfaceHolder callbacks and attached to whichever player exists when either side becomes ready.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.ijkplayer.IMediaPlayer;

import antisteal.VideoAntiStealingRequest;
import antistealresult.CacheFileQuality;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType;
import player.antisteal.AntiStealingListener;
import player.antisteal.AntiStealingRequest;

/**
 * The MV player view: a surface over android.media.MediaPlayer. playVideo asks the video's play
 * address in the chosen quality by its id (the MV anti-stealing request), then prepares and plays
 * it, telling its VideoListener each step.
 */
public class KwVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "KwVideoPlayer";

    public interface VideoListener {
        void onBufferEnd();

        void onBufferStart();

        void onBufferingUpdate(int percent);

        void onCompletion();

        void onError(IMediaPlayer mediaPlayer, int what, int extra);

        void onFetchResUrlError(String id, int errorCode, String errorMsg);

        void onInfo(IMediaPlayer mediaPlayer, int what, int extra);

        void onSeekComplete();

        void onStartPlaying();

        void onPrepared();

        void onSurfaceCreated();
    }

    private final SurfaceView surfaceView;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private VideoListener listener;
    private Video video;
    /**
     * The quality is kept across playVideo calls; only changeQuality replaces it.
     */
    private MVAntistealing.Quality quality = MVAntistealing.Quality.LOW;
    private boolean prepared;
    /**
     * Milliseconds, as MediaPlayer.seekTo takes them; 0 starts from the beginning.
     */
    private long startPosition;
    /**
     * The request in flight, kept so that a newer fetch or release can cancel it.
     */
    private AntiStealingRequest<CacheFileQuality> addressRequest;

    public KwVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes the surface: full screen fills width x height, otherwise the view's own size; portrait
     * keeps the narrow side as width.
     */
    public void setStyle(boolean fullScreen, boolean portrait, int width, int height) {
        // Example: width 1080 and height 1920 give 1080x1920 when portrait is true and 1920x1080
        // when it is false.
        int w = portrait ? Math.min(width, height) : Math.max(width, height);
        int h = portrait ? Math.max(width, height) : Math.min(width, height);
        surfaceView.setLayoutParams(fullScreen ? new LayoutParams(w, h)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void playVideo(Video video) {
        this.video = video;
        startPosition = 0;
        fetchAndPlay();
    }

    /** Plays the same video in another quality from position (a negative one keeps the current). */
    public void changeQuality(MVAntistealing.Quality quality, long position) {
        this.quality = quality;
        // getCurrentPosition returns 0 while unprepared, so a negative position before preparation
        // restarts from the beginning.
        startPosition = position < 0 ? getCurrentPosition() : position;
        fetchAndPlay();
    }

    private void fetchAndPlay() {
        // There is nothing to fetch before playVideo or after release has cleared the video.
        if (video == null) {
            return;
        }
        if (listener != null) {
            listener.onBufferStart();
        }
        video.setQuality(quality.getName());
        cancelAddressRequest();
        AntiStealingRequest.AntiStealingParams params = new AntiStealingRequest.AntiStealingParams();
        params.music = new Music();
        params.music.rid = video.getId();
        // The enum ordinals are sent as ints, so reordering Quality or DownType changes what is
        // requested.
        params.quality = quality.ordinal();
        params.downType = DownloadProxy.DownType.VIDEO.ordinal();
        addressRequest = new VideoAntiStealingRequest(new AntiStealingListener<CacheFileQuality>() {
            @Override
            public void onAntiStealingFinished(AntiStealingRequest request, boolean success, String msg,
                                               CacheFileQuality result, long costTime) {
                // release sets video to null, so an answer that arrives after release is ignored.
                if (video == null) {
                    return;
                }
                if (success) {
                    openUrl(result.url);
                } else if (listener != null) {
                    // The error code is always -1; only the message comes from the request.
                    listener.onFetchResUrlError(String.valueOf(video.getId()), -1, msg);
                }
            }

            @Override
            public void onInvalidSid(InvalidSidType type, CacheFileQuality result, boolean sidFlag) {
            }
        }, new Handler(Looper.getMainLooper()));
        addressRequest.start(params);
    }

    private void cancelAddressRequest() {
        if (addressRequest != null) {
            addressRequest.cancel();
            addressRequest = null;
        }
    }

    private void openUrl(String url) {
        // Any earlier player is released before the new one is made, so the view holds one
        // MediaPlayer at a time.
        releasePlayer();
        player = new MediaPlayer();
        prepared = false;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
                listener.onBufferEnd();
            }
            // Seeking before start resumes at the position kept by changeQuality.
            if (startPosition > 0) {
                mp.seekTo((int) startPosition);
            }
            mp.start();
            if (listener != null) {
                listener.onStartPlaying();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            KwLog.logError(TAG, "onError what:" + what + " extra:" + extra);
            if (listener != null) {
                listener.onError(null, what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener != null) {
                listener.onInfo(null, what, extra);
            }
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) {
                listener.onBufferingUpdate(percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (listener != null) {
                listener.onSeekComplete();
            }
        });
        try {
            // Without a surface yet, surfaceCreated attaches the display later.
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.setDataSource(url);
            // Returns at once; the prepared listener above seeks and starts.
            player.prepareAsync();
        } catch (Exception e) {
            KwLog.logError(TAG, "openUrl " + e.getMessage());
            if (listener != null) {
                // A bad url or a failed data source is reported as MEDIA_ERROR_UNKNOWN with extra
                // 0, and the player stays unprepared.
                listener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void continuePlay() {
        // Resumes only a prepared, paused player and tells the listener that playback started
        // again.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            if (listener != null) {
                listener.onStartPlaying();
            }
        }
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
        }
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        // Cleared even when nothing was prepared, so control calls do nothing until openUrl
        // prepares again.
        prepared = false;
    }

    public void release() {
        // The request is cancelled first and the video cleared last, so no late answer reopens a
        // player.
        cancelAddressRequest();
        stop();
        releasePlayer();
        video = null;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null) {
            player.setDisplay(holder);
        }
        if (listener != null) {
            listener.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Dropping the holder means a player opened later won't get a destroyed surface.
        holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
