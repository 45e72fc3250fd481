/*
 * Plays one sound scene as a looping, muted video with a separate AudioPlayer for the sound.
 * onViewCreated reads the scene and its play/pause drawables from the arguments. For both the
 * video and the audio it uses SoundSceneDownloader's cached file when there is one; otherwise it
 * streams from the network and starts a download. If a cached file fails, playback falls back to
 * the network URL once and the file is downloaded again. Audio focus is requested before each
 * start and given up in releasePlayer, and focus changes pause and resume both players. The
 * fragment records whether the app's music was playing on entry, keeps that across saved state,
 * and resumes it on release when backByUser is true.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.MyVideoViewTexture;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayError;
import cn.zenrevik.service.PlayProxy;

import app.auto.ServiceLocator;

import app.callback3.MvpView;

import app.manager.ServiceHub;

import app.presenter.SoundSceneDownloader;

import navigation.BundleUtils;

import navigation.FragmentNavigator;

import style.ButtonStyler;

import event.EventBus;

import audio.AudioPlayer;
import audio.AudioPlayerFactory;
import audio.AudioPlayerListener;

public class RelaxSubFragment extends BaseMvpFragment<MvpView, SoundSceneDownloader> implements MvpView, View.OnClickListener, AudioManager.OnAudioFocusChangeListener {

    private SoundSceneInfo sceneInfo;
    private MyVideoViewTexture videoView;
    private ImageView playPauseButton;
    private StateView loadingHelper;
    /**
     * True when the main player was playing or buffering on entry; together with playType, it
     * decides whether releasePlayer resumes that music.
     */
    private boolean musicPlaying;
    private int playType;
    /**
     * {play drawable, pause drawable} from the "payPauseRids" argument; updatePlayPauseIcon does
     * nothing unless it has at least two entries.
     */
    private int[] payPauseIds;

    private AudioPlayer player;
    private AudioManager audioManager;
    /**
     * Set on a focus loss while playing, and cleared once focus returns and playback resumes.
     */
    private boolean resumeOnFocus;
    /**
     * False from onSaveInstanceState until the next onStart. Meanwhile, onDestroyView releases the
     * player without resuming the music that was playing before entry.
     */
    private boolean releaseOnDestroy = true;
    /**
     * The last URL given to startAudioPlayer, which PlayerCallback.onRetry uses to restart.
     */
    private String audioUrl;
    /**
     * True while the audio plays from a cached file. It is cleared on the first audio error, so
     * the network fallback happens at most once.
     */
    private boolean hasAudioCache;
    private boolean hasVideoCache;
    /**
     * The orientation captured in onViewCreated; it selects the video variant and its cache path.
     */
    private boolean vertical;

    public RelaxSubFragment() {
        setRootLayoutRes(R.layout.fragment_sub_relax);
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public String getPageCode() {
        return "Any";
    }

    @Override
    protected SoundSceneDownloader createPresenter() {
        if (presenter == null) {
            presenter = new SoundSceneDownloader();
        }
        return presenter;
    }

    /**
     * Returns false when audioManager is not yet set, which happens before onViewCreated, or when
     * focus is not granted. This fragment is the focus listener, so later changes arrive in
     * onAudioFocusChange.
     */
    public boolean requestAudioFocus() {

        if (audioManager == null) {
            KwLog.logDebug("soundSceneInfo", "relax audioManager null");
            return false;
        }
        int res = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void updatePlayPauseIcon(boolean playing) {
        // The length check is repeated inside the task because the task runs later on the main
        // thread. Index 0 is shown while playing and index 1 otherwise.
        if (payPauseIds == null || payPauseIds.length <= 1) {
            return;
        }
        EventBus.getInstance().runOnMainThread(new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (payPauseIds == null || payPauseIds.length <= 1) {
                    return;
                }
                if (playing) {
                    playPauseButton.setImageResource(payPauseIds[0]);
                } else {
                    playPauseButton.setImageResource(payPauseIds[1]);
                }
            }
        });
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        } else {
            KwLog.logDebug("soundSceneInfo", "relax abound audioManager null");
        }
    }

    private String getAudioUrl() {
        return SoundSceneDownloader.getOuterUrl(sceneInfo);
    }

    private String getVideoUrl() {
        return presenter.getResolvedUrl(sceneInfo, vertical);
    }

    private boolean isPlaying(AudioPlayer player) {
        // Buffering counts as playing, so pause and focus loss also act while the stream is still
        // loading. The player's int state is compared with the Status ordinals.
        return player.getState() == PlayProxy.Status.PLAYING.ordinal() || player.getState() == PlayProxy.Status.BUFFERING.ordinal();
    }

    private void onPlayAudioError(final int errorCode, String error) {
        KwLog.logWarn("soundSceneInfo", "[onPlayAudioError] relax error: " + errorCode + ", " + error + ",  hasAudioCache: " + hasAudioCache);
        //audio fail
        if (hasAudioCache) {
            hasAudioCache = false;
            try {
                startAudioPlayer(getAudioUrl());
            } catch (Exception e) {
                KwLog.logErrorWithThrowable("soundSceneInfo", "[onPlayAudioError] startAudioPlayer", e);
            }
            createPresenter().downloadScene(sceneInfo, true, vertical);
            KwLog.logDebug("soundSceneInfo", "[onPlayAudioError] " + errorCode + ", " + error);
        } else {
            handlePlayError(errorCode);
        }
    }

    /**
     * Pauses the audio, and the video with it, only when the audio is playing. Audio focus is
     * kept, so a later focus gain can resume playback.
     */
    private void pausePlayback() {
        if (player != null) {
            if (isPlaying(player)) {
                player.pause();
                if (videoView != null) {
                    videoView.pause();
                }
                updatePlayPauseIcon(false);
            }
        }
    }

    /**
     * Pausing keeps audio focus. Starting needs a granted focus request, otherwise it shows a
     * toast and changes nothing.
     */
    private void togglePlayback() {
        if (videoView == null || player == null) {
            return;
        }
        if (isPlaying(player)) {
            player.pause();
            videoView.pause();
            updatePlayPauseIcon(false);
        } else {
            if (requestAudioFocus()) {
                player.start();
                videoView.start();
                updatePlayPauseIcon(true);
            } else {
                ToastUtils.postToastForced(getString(R.string.req_audio_focus_fail));
            }
        }
    }

    private void handlePlayError(final int errorCode) {

        EventBus.getInstance().runOnMainThread(new EventBus.TaskCallback() {
            @Override
            public void call() {
                KwLog.logDebug("soundSceneInfo", "[processError] " + errorCode);
                // -110 shows the timeout toast and 101 the no-network toast; every other code
                // shows the generic play error.
                switch (errorCode) {

                    case -110:
                        ToastUtils.postToastForced(getString(R.string.network_timeout));
                        break;
                    case 101:
                        ToastUtils.postToastForced(getString(R.string.network_no_available));
                        break;
                    default:
                        ToastUtils.postToastForced(getString(R.string.play_error));
                        break;
                }
            }
        });
        // The release is queued separately with backByUser true, so the music that was playing
        // before entry resumes after a playback failure.
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {

                releasePlayer(true);
                updatePlayPauseIcon(false);
            }
        });
    }

    /**
     * Both players are nulled after release, so later pause, resume and toggle calls do nothing.
     * The app's music resumes only when it was playing on entry and backByUser is true.
     */
    private void releasePlayer(boolean backByUser) {

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnInfoListener(null);
            videoView.setOnErrorListener(null);
            videoView = null;
        }
        abandonAudioFocus();
        KwLog.logInfo("soundSceneInfo", "[release] isMusicPlaying:" + musicPlaying + ", backByUser:" + backByUser);
        if (musicPlaying && backByUser) {
            PlayController.getInstance().continuePlay(playType, ContinuePlayFrom.RELAX);
        }
    }

    private void resumePlayback() {
        if (player == null) {
            return;
        }
        // Any exception while restarting is swallowed, leaving the icon unchanged.
        try {
            if (!isPlaying(player)) {
                player.start();
                if (videoView != null) {
                    videoView.start();
                }
                updatePlayPauseIcon(true);
            }
        } catch (Exception e) {
        }
    }

    private void startAudioPlayer(String url) throws Exception {

        // Any existing player is released first, so each call leaves at most one player. An empty
        // URL returns with player still null.
        if (player != null) {
            player.release();
            player = null;
        }
        if (TextUtils.isEmpty(url)) {
            KwLog.logError("soundSceneInfo", "relax play err: url is null");
            return;
        }
        // audioUrl is stored before focus is requested, so onRetry can still use it when focus was
        // denied.
        audioUrl = url;
        if (requestAudioFocus()) {
            player = AudioPlayerFactory.create(AppUtils.getAppContext(), new PlayerCallback(), 1);
            player.setStreamType(AudioManager.STREAM_MUSIC);
            player.play(presenter.resolveUrl(url), 0, 1);
        } else {
            ToastUtils.postToastForced(getString(R.string.req_audio_focus_fail));
        }
    }

    /**
     * Every gain type resumes only playback that a loss marked for resume. Every loss type,
     * AUDIOFOCUS_NONE included, pauses and sets the mark when playback was running.
     */
    @Override
    public void onAudioFocusChange(int i) {
        switch (i) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                if (resumeOnFocus) {
                    resumePlayback();
                    resumeOnFocus = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_NONE:
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // The resume mark is set only when playback was running, so a gain after a user
                // pause does not start playback.
                if (player != null && isPlaying(player)) {
                    resumeOnFocus = true;
                }
                pausePlayback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.relax_play_pause) {
            togglePlayback();
        } else if (vId == R.id.tv_back) {
            FragmentNavigator.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // releaseOnDestroy is false between onSaveInstanceState and the next onStart. A view
        // destroyed in that window releases the players without resuming the earlier music.
        releasePlayer(releaseOnDestroy);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vertical = ScreenUtils.isPortraitMode();
        // audioManager is set here; focus requests made before this point return false.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (getArguments() != null) {
            sceneInfo = (SoundSceneInfo) BundleUtils.getSerializable(getArguments(), "soundSceneInfo");
            payPauseIds = getArguments().getIntArray("payPauseRids");
        }
        TextView tvBack = view.findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        playPauseButton = view.findViewById(R.id.relax_play_pause);
        // In portrait, the play button gets its own left and bottom margins.
        if (vertical) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) playPauseButton.getLayoutParams();
            layoutParams.leftMargin = DimensionUtils.getDimensionPixelOffset2(getContext(), R.dimen.x58);
            layoutParams.bottomMargin = DimensionUtils.getDimensionPixelOffset2(getContext(), R.dimen.y73);
            playPauseButton.setLayoutParams(layoutParams);
        }
        playPauseButton.setOnClickListener(this);
        // The loading state has no retry listener. It stays on until the video reports its first
        // rendered frame.
        loadingHelper = new StateView(view, null);
        loadingHelper.showLoading();
        updatePlayPauseIcon(false);
        videoView = view.findViewById(R.id.video_view);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The first rendered video frame hides the loading state and shows the play
                // button.
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    if (loadingHelper != null) {
                        loadingHelper.hideState();
                    }
                    ButtonStyler.show(playPauseButton);
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                KwLog.logDebug("soundSceneInfo", "[onError] video error: " + what + ", " + extra + ", hasVideoCache: " + hasVideoCache);
                // A cached video that fails is replaced by the network URL and downloaded again;
                // this happens at most once, because the flag is cleared.
                if (hasVideoCache) {
                    hasVideoCache = false;
                    videoView.setVideoPath(getVideoUrl());
                    videoView.start();
                    createPresenter().downloadScene(sceneInfo, false, vertical);
                } else {
                    // Without a cache, only error -110 is reported; any other video error is
                    // ignored. Returning true marks the error as handled.
                    if (what == -110) {
                        handlePlayError(-110);
                    }
                }
                return true;
            }
        });
        // false selects the video cache. An empty path means the video streams from the network
        // while a download starts.
        String videoCachedPath = createPresenter().getCachedPath(sceneInfo, false, vertical);
        if (TextUtils.isEmpty(videoCachedPath)) {//no v cache
            hasVideoCache = false;
            videoCachedPath = getVideoUrl();
            createPresenter().downloadScene(sceneInfo, false, vertical);
            KwLog.logDebug("soundSceneInfo", "relax no v cache");
        } else {
            hasVideoCache = true;
        }
        KwLog.logDebug("soundSceneInfo", "relax video:" + videoCachedPath);
        // The video is muted and looping because the sound comes from the separate AudioPlayer.
        videoView.setLooping(true);
        videoView.setScaleType(2);
        videoView.setVolume(0);
        videoView.setVideoPath(videoCachedPath);
        try {
            String audioCachedPath = createPresenter().getCachedPath(sceneInfo, true, vertical);
            if (TextUtils.isEmpty(audioCachedPath)) {//no a cache
                hasAudioCache = false;
                audioCachedPath = getAudioUrl();
                createPresenter().downloadScene(sceneInfo, true, vertical);
                KwLog.logDebug("soundSceneInfo", "relax no a cache");
            } else {
                hasAudioCache = true;
            }
            audioUrl = audioCachedPath;
            KwLog.logDebug("soundSceneInfo", "relax audio:" + audioCachedPath);
            // When ServiceLocator blocks playback, neither player starts, and the loading state
            // stays until the video renders.
            if (!ServiceLocator.INSTANCE.isPlaybackBlocked(this)) {
                videoView.start();
                startAudioPlayer(audioCachedPath);
            }
            // On a fresh entry, the music counts as playing when either status source reports
            // playing or buffering. After a restore, the saved values are used, and the current
            // values act as defaults.
            if (savedInstanceState == null) {

                playType = PlayerStateManager.getInstance().getPlayerState().getContentType();
                PlayProxy.Status status = ServiceHub.getPlayerEvents().getStatus();
                PlayDelegate.Status statusE = ServiceHub.getPlayerControl().getStatus();
                if (status != null && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING)) {
                    musicPlaying = true;
                }
                if (statusE != null && (statusE == PlayDelegate.Status.PLAYING || statusE == PlayDelegate.Status.BUFFERING)) {
                    musicPlaying = true;
                }
            } else {
                musicPlaying = savedInstanceState.getBoolean("MUSIC_PLAYING", musicPlaying);
                playType = savedInstanceState.getInt("PLAY_TYPE", playType);
                KwLog.logInfo("soundSceneInfo", "relax savedInstance isMusicPlaying:" + musicPlaying + ",playType:" + playType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the window in which onDestroyView must not resume the earlier music, and saves the
        // entry state for the restore branch of onViewCreated.
        releaseOnDestroy = false;
        outState.putBoolean("MUSIC_PLAYING", musicPlaying);
        outState.putInt("PLAY_TYPE", playType);
        KwLog.logInfo("soundSceneInfo", "relax onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables resuming the music on destroy once the fragment is started again.
        releaseOnDestroy = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Most player events set the play icon; a status change of any kind sets the pause icon.
     */
    private class PlayerCallback implements AudioPlayerListener {

        @Override
        public void onStart() {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onPrepared() {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onStatusChanged(PlayDelegate.Status status) {
            updatePlayPauseIcon(false);
        }

        @Override
        public void onProgress(int progress, long second) {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onVolumeChanged(float v) {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onRetry() {
            // Restarts from the last URL given to startAudioPlayer; an empty URL means nothing was
            // ever started.
            if (!TextUtils.isEmpty(audioUrl)) {
                try {
                    startAudioPlayer(audioUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(PlayError playError) {
            // Routes errors into the cache fallback first, and only then to the error toast and
            // release.
            onPlayAudioError(playError.code, playError.message);
        }

        @Override
        public void onResume() {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onBufferingUpdate(int position) {
        }

        @Override
        public void onSeekComplete(int progress) {
            updatePlayPauseIcon(true);
        }

        @Override
        public void onInfo(int what, int arg2) {
        }
    }
}
