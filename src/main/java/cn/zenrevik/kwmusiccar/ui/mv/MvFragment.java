/*
 * Plays music videos full screen from a playlist built from the page arguments or from scheme
 * parameters, and keeps the player, the on-screen controls, the car-play side and the media
 * session in step. Loading runs as a chain: loadMusic may first fetch video info, requestQuality
 * then fetches the available quality names and picks one, videoCallback.onVideoReady stores the
 * result in pendingVideo, and startPlayback or playVideo finally hands it to the KwVideoPlayer.
 * Player callbacks arrive through the VideoListener methods and are turned into numeric play-state
 * codes by sendPlayStateWithMusic, which sets playStatus and starts or stops the refresh timer.
 * While that timer runs, each tick redraws the progress and pushes the state to the media session.
 * Audio focus, media-button broadcasts, lifecycle pauses and a music-play event all pause or
 * resume through the shared flags pausedByUser, wasPlayingOnPause and resumeAfterCall.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;
import app.auto.ServiceLocator;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import decoration.SpaceItemDecoration2;
import event.EventBus;
import event.EventType;
import navigation.BundleUtils;
import navigation.FragmentNavigator;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;
import style.ButtonStyler;
import task.TaskRequest;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadQualityAdapter2.QualityItem;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.ApiCallback;
import cn.zenrevik.open.VideoApi;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

import nowplaying.NowPlayingAdapter;

import kotlin.Unit;

import org.ijkplayer.IMediaPlayer;
import org.json.JSONObject;

import player.listener.EmptyPlayDelegateListener;

import skin.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Acts as the player's VideoListener, and is also registered as a StateListener (bound in
 * onStart2) and as a ThemeListener (registered through SupportRegistry from onViewCreated).
 */
public class MvFragment extends BaseKuwoFragment implements KwVideoPlayer.VideoListener, StateListener, ThemeListener {
    private static final String TAG = "MvFragment";
    private static final String KEY_ACTION = "cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON";
    /**
     * Filled once, by parseArguments or onSchemeParamsParsed, before the view exists. currentIndex
     * points into it, and the adapter is given this same list in onViewCreated.
     */
    public final List<KwMusic> playlist;
    private KwVideoPlayer videoPlayer;
    private KwMusic currentMusic;
    private Video currentVideo;
    /**
     * The quality actually in use after selectQuality or applyQuality. It can differ from
     * selectedQuality when the video does not offer the user's choice.
     */
    private MVAntistealing.Quality actualQuality;
    /**
     * The user's preferred quality. Every later requestQuality runs selectQuality against it, so
     * it carries over when moving from one video to the next.
     */
    private MVAntistealing.Quality selectedQuality;
    /**
     * 定时刷新进度和媒体会话状态
     */
    private KwTimer progressTimer;
    /**
     * Guards against starting the timer twice. It is only changed inside startTimer and stopTimer,
     * and those run only through the runOnMainThread posts in startTimerAsync and stopTimerAsync.
     */
    private boolean timerRunning;

    private AudioManager audioManager;

    private boolean focusLost = false;

    private View rootView4;
    private View titleBar;
    private View playControlLayout;
    private View controlBackground;
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private View prevButton;
    private View nextButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView songNameText;
    private TextView artistNameText;
    private TextView highQualityText;
    private TextView lowQualityText;
    private TextView bdQualityText;
    private TextView qualityText;
    private View qualityLayout;
    private View playlistLayout;
    private RecyclerView playlistView;
    private NowPlayingAdapter playlistAdapter;
    private View tipLayout;
    private View bufferingLayout;
    private ProgressBar tipProgress;
    private TextView tipText;

    /**
     * Decides how the tip layout looks and what a tap on it does. Only TIP_TYPE_ERROR makes a tap
     * reload the current video.
     */
    private static final int TIP_TYPE_LOADING = 1;
    private static final int TIP_TYPE_ERROR = 2;
    private int tipType = TIP_TYPE_LOADING;
    /**
     * 当前播放的索引
     */
    private int currentIndex;

    /**
     * Tracks how the current video ended. State 2, set by onError, is not overwritten by a user
     * switch; only onCompletion sets it back to 0.
     */
    MvFragment.PlayRecord playRecord;
    /**
     * Starts at -1 until updateUi first copies the player's position into it.
     */
    private long playPosition;
    /**
     * The buffered percentage from onBufferingUpdate. updateUi scales it by the duration to get
     * the seek bar's secondary progress.
     */
    private int bufferPercent;
    /**
     * True while the user drags the seek bar, so that updateUi does not move the thumb under the
     * finger. It is cleared by onSeekComplete and by loadMusic.
     */
    private boolean seeking;

    /**
     * Both directions need at least two entries, because playNext and playPrevious wrap around.
     * With a single entry they would just reload the same video.
     */
    private boolean canPlayNext() {
        return playlist.size() > 1;
    }

    private boolean canPlayPrevious() {
        return playlist.size() > 1;
    }

    private boolean isPlaylistShowing() {
        return playlistLayout != null && playlistLayout.getVisibility() == View.VISIBLE;
    }

    private void hidePlaylist() {
        playlistLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the same more-than-one-entry rule as canPlayNext. Disabled buttons are also dimmed to
     * half alpha.
     */
    private void updatePrevNextEnabled() {
        if (prevButton == null || nextButton == null) return;

        boolean enabled = playlist != null && playlist.size() > 1;
        prevButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        prevButton.setAlpha(enabled ? 1.0f : 0.5f);
        nextButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * 加载 MV。类型 1、4 先请求视频信息，其余类型直接请求码率。
     */
    public void loadMusic(KwMusic musicToLoad, MVAntistealing.Quality quality, boolean isUserInitiated) {
        // A new load cancels a user pause, so onResume will not skip restarting later.
        pausedByUser = false;

        // A repeat request for the same source and quality is ignored unless the user asked for
        // it. Retries, list taps and next/previous calls all pass true and always reload.
        if (isSameMusic(musicToLoad, quality) && !isUserInitiated) {
            KwLog.logDebug(TAG, "loadMv-return");
            return;
        }
        // Clearing pendingVideo first means a stale result cannot be started by startPlayback
        // while the new load is still in flight.
        if (videoPlayer != null) {
            pendingVideo = null;
            try {
                videoPlayer.stop();
            } catch (Exception e) {
                KwLog.logDebug(TAG, "loadMv-stop-e:" + e.getMessage());
            }
        }
        // Cancels any older API call still running, so its callback cannot overwrite the video or
        // quality list of the new load.
        if (musicRequest != null) {
            musicRequest.cancel();
        }
        if (qualityRequest != null) {
            qualityRequest.cancel();
        }
        currentMusic = musicToLoad;
        // Shows the loading spinner through videoCallback.onVideoLoading before any network work
        // begins.
        videoCallback.onVideoLoading(musicToLoad);
        seeking = false;
        // Only sets the media-session-active flag when media sessions are supported.
        activateMediaSession();

        KwLog.logInfo(TAG, "loadMv currentKwMusic:" + currentMusic.getSourceType()
                + "quality" + quality.getName());
        // Source types 1 and 4 have no resolved Video yet, so the video list is fetched first.
        // Type 1 takes its id from the Music rid and type 4 from its Video id. Other types already
        // hold a Video and go straight to requestQuality.
        if (musicToLoad.getSourceType() == 1 || musicToLoad.getSourceType() == 4) {
            sendPlayState(6);
            long mvId = 0;
            if (musicToLoad.getSourceType() == 1) {
                mvId = musicToLoad.getMusic().rid;
            } else if (musicToLoad.getSourceType() == 4) {
                Video video = musicToLoad.getVideo();
                if (video != null) {
                    mvId = video.getId();
                }
            }
            musicRequest = VideoApi.fetchVideos(mvId, new ApiCallback<List<Video>>() {
                @Override
                public void onResult(int error, String error_msg, List<Video> videos) {
                    // The response can arrive after the fragment is detached; it is dropped in
                    // that case.
                    if (!isContextAttached()) return;

                    // Only the first returned video is used. An error, a null list or an empty
                    // list all end in the error tip.
                    if (error == 0 && videos != null && videos.size() > 0) {
                        currentMusic.setVideo(videos.get(0));
                        requestQuality();
                    } else {
                        ToastUtils.postToastForced("请求歌曲视频失败");
                        videoCallback.onVideoError(currentMusic);
                    }
                }
            });
        } else {
            // The quality argument only feeds the same-music check and the log above.
            // requestQuality reads selectedQuality.
            requestQuality();
        }
    }

    /**
     * A duration above zero means the player has already prepared something. A video that never
     * loaded therefore never counts as the same, even with a matching source and quality.
     */
    private boolean isSameMusic(KwMusic musicToCompare, MVAntistealing.Quality quality) {
        long duration = videoPlayer.getDuration();
        return currentMusic != null && actualQuality != null && duration > 0 && currentMusic.isSameSourceAs(musicToCompare) && actualQuality.equals(quality);
    }

    /**
     * The in-flight requests, kept so that a new load and onDestroy can cancel them.
     */
    private ApiRequest musicRequest;
    private ApiRequest qualityRequest;
    private TaskRequest<String> pendingTask;
    private List<String> qualityList;

    /**
     * The video resolved by the latest load but not yet necessarily playing. startPlayback
     * compares it with currentVideo to choose between continuing and starting fresh.
     */
    private Video pendingVideo;

    /**
     * Playback starts only if audio focus is granted. Without focus the video is not started, and
     * the page shows a tappable retry tip and reports code 5 (FAILED).
     */
    private void playVideo(Video video) {
        if (this.requestAudioFocus()) {
            if (videoPlayer != null) {
                this.videoPlayer.playVideo(video);
                this.currentVideo = video;
            }
        } else {
            ToastUtils.postToastForced("获取音频焦点失败");
            if (currentMusic != null) {
                currentMusic.setPosition(1);
            }
            showTip("获取音频焦点失败，请点击重试", TIP_TYPE_ERROR);
            sendPlayState(5);
        }
    }

    /**
     * Second step of the load chain. It asks for the play-URL string of the current Video, picks a
     * quality from it, and passes the Video to onVideoReady.
     */
    private void requestQuality() {
        if (currentMusic == null) {
            KwLog.logDebug(TAG, "requestQuality-currentKwMusic==null");
            return;
        }

        KwLog.logInfo(TAG, "loadMv requestQuality:" + currentMusic.getSourceType()
                + "quality" + selectedQuality.getName());

        final Video video = currentMusic.getVideo();
        if (video != null) {
            sendPlayState(6);
            qualityRequest = VideoApi.fetchVideoPlayUrl(video.getId(), new ApiCallback<String>() {
                @Override
                public void onResult(int error, String error_msg, String data) {
                    if (!isContextAttached()) return;

                    if (error == 0) {
                        // The response is a '|'-separated list of quality names. For example,
                        // "MP4|MP4UL" becomes the list ["MP4", "MP4UL"], which showQualityMenu
                        // later reads to decide which buttons to show.
                        qualityList = Arrays.asList(data.split("\\|"));
                        actualQuality = selectQuality(qualityList, selectedQuality);
                        KwLog.logDebug(TAG, "qualityList is " + data
                                + ", user selected quality is " + selectedQuality.getName()
                                + ", real quality is " + actualQuality.getName()
                        );
                        updateUi();

                        // The chosen name is written onto the Video before it reaches
                        // onVideoReady, so the player receives the resolved quality rather than
                        // the user's original choice.
                        video.setQuality(actualQuality.getName());
                        videoCallback.onVideoReady(video);
                    } else {
                        ToastUtils.postToastForced("请求视频码率失败");
                        videoCallback.onVideoError(currentMusic);
                    }
                }
            });
        } else {
            KwLog.logDebug(TAG, "requestQuality-currentKwMusic.getVideo()==null");
            if (currentMusic != null) {
                currentMusic.setPosition(2);
            }
            sendPlayState(5);
        }
    }

    /**
     * 用户所选清晰度不可用时，先向下找可用的，再向上找。
     */
    private static MVAntistealing.Quality selectQuality(List<String> videoQualityList,
                                                        MVAntistealing.Quality userChoice
    ) {
        // An exact match wins. Otherwise the enum order is used as the ranking: lower ordinals are
        // tried first, nearest first, then higher ones.
        if (videoQualityList.contains(userChoice.getName())) {
            return userChoice;
        }
        // For example, with a user choice of ordinal 2 and names present only for ordinals 0 and
        // 3, this loop checks ordinal 1, then ordinal 0, and returns ordinal 0. Ordinal 3 is never
        // reached.
        for (int i = userChoice.ordinal() - 1; i >= 0; --i) {
            MVAntistealing.Quality quality = MVAntistealing.Quality.values()[i];
            if (videoQualityList.contains(quality.getName())) {
                return quality;
            }
        }
        // Reached only when no lower-ranked name is available; the nearest higher one is taken.
        for (int i = userChoice.ordinal() + 1; i < MVAntistealing.Quality.values().length; ++i) {
            MVAntistealing.Quality quality = MVAntistealing.Quality.values()[i];
            if (videoQualityList.contains(quality.getName())) {
                return quality;
            }
        }
        // If no known name is in the list, the user's choice is returned unchanged even though the
        // list does not offer it.
        return userChoice;
    }

    private boolean paused = false;

    /**
     * Reports a state for whatever currentMusic is right now.
     */
    private void sendPlayState(int playState) {
        sendPlayStateWithMusic(playState, currentMusic);
    }

    private void sendPlayStateWithMusic(int playState, KwMusic kwMusic) {
        KwLog.logError(TAG, "sendMVPlayState playState:" + playState + " isDestroyView:" + viewDestroyed);
        // Once the view is destroyed, only code 1 (the STOP sent by onDestroyView) is still passed
        // on, so late player callbacks cannot report states for a page that is gone.
        if (viewDestroyed && playState != 1) {
            return;
        }

        boolean synchCarState = false;
        // Maps each code to a PlayerState.Status. Codes 2, 6 and 7 start the refresh timer; all
        // other codes stop it. Codes 6 and 7 both map to BUFFERING, and unknown codes fall back to
        // INIT.
        switch (playState) {
            case 0:
                playStatus = PlayerState.Status.INIT;
                synchCarState = false;
                stopTimerAsync();
                break;
            case 1:
                playStatus = PlayerState.Status.STOP;
                synchCarState = true;
                stopTimerAsync();
                break;
            case 2:
                playStatus = PlayerState.Status.PLAYING;
                synchCarState = false;
                startTimerAsync();
                break;
            case 3:
                playStatus = PlayerState.Status.PAUSE;
                synchCarState = false;
                stopTimerAsync();
                break;
            case 4:
                playStatus = PlayerState.Status.STOP;
                synchCarState = false;
                stopTimerAsync();
                break;
            case 5:
                playStatus = PlayerState.Status.FAILED;
                synchCarState = false;
                stopTimerAsync();
                break;
            case 6:
                playStatus = PlayerState.Status.BUFFERING;
                synchCarState = false;
                startTimerAsync();
                break;
            case 7:
                playStatus = PlayerState.Status.BUFFERING;
                synchCarState = false;
                startTimerAsync();
                break;
            default:
                playStatus = PlayerState.Status.INIT;
                synchCarState = false;
                stopTimerAsync();
                break;
        }

        // The raw code goes to the car-play side with the Music inside the KwMusic, or null when
        // there is none.
        KwCarPlay.notifyPlayState(this.getContext(), playState, kwMusic == null ? null : kwMusic.getMusic());
        updateBufferingView();
        // Only code 1 also pushes the global PlayerStateManager state to car play. That is the
        // state left behind when this page stops.
        if (synchCarState) {
            KwCarPlay.notifyPlayerState(PlayerStateManager.getInstance().getPlayerState());
        }

        updateMediaSession();
    }

    /**
     * Both timer helpers post their work to the main thread, so state codes can be sent from any
     * caller.
     */
    private void startTimerAsync() {
        ThreadUtils.runOnMainThread(() -> startTimer());
    }

    private void stopTimerAsync() {
        ThreadUtils.runOnMainThread(() -> stopTimer());
    }

    public void clearResumeFlag() {
        resumeAfterCall = false;
    }

    /**
     * The loading type shows only the progress bar, and the error type shows only the text. The
     * buffering indicator is refreshed afterwards because it is hidden whenever the tip is
     * visible.
     */
    public void showTip(String tip, int tipType) {
        this.tipType = tipType;
        if (tipLayout != null && tipText != null && tipProgress != null) {
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(tip);
            if (tipType == TIP_TYPE_LOADING) {
                tipText.setVisibility(View.GONE);
                tipProgress.setVisibility(View.VISIBLE);
            } else {
                tipProgress.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
            }

            updateBufferingView();
        }
    }

    private void hideTip() {
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * 播放下一个
     */
    private void playNext(boolean byUser) {
        KwLog.logInfo(TAG, " playNext");
        // Closes the quality panel so that it does not stay open over a different video.
        if (qualityPanelShowing) {
            hideQualityPanel();
        }
        // Wraps to the start. For example, with 3 entries and index 2, ++index gives 3, and 3 % 3
        // = 0. An empty playlist would make the modulo throw ArithmeticException.
        currentIndex = ++currentIndex % playlist.size();
        final KwMusic playMusic = playlist.get(currentIndex);
        savePlayLog(null, byUser);
        loadMusic(playMusic, selectedQuality, true);
    }

    /**
     * 播放上一个
     */
    public void playPrevious() {
        KwLog.logInfo(TAG, " playPre");
        if (qualityPanelShowing) {
            hideQualityPanel();
        }
        // Adding size-1 before the modulo avoids a negative index. For example, with 3 entries and
        // index 0: 0 + 2 = 2, and 2 % 3 = 2, the last entry.
        currentIndex += playlist.size() - 1;
        currentIndex %= playlist.size();
        final KwMusic playMusic = playlist.get(currentIndex);
        savePlayLog(null, true);
        loadMusic(playMusic, selectedQuality, true);
    }

    /**
     * Allows exactly one automatic reload per failure run. onStartPlaying clears it once playback
     * starts.
     */
    private boolean hasRetried = false;
    private boolean controlsVisible = true;
    /**
     * The time of the last tap or scroll. updateUi hides the landscape controls once this is more
     * than 5000 ms old. It is atomic because it is written from listeners and read on timer ticks.
     */
    private AtomicLong lastInteractionTime = new AtomicLong(0);
    private PlayerState.Status playStatus;

    /**
     * The layout is chosen here, before the view exists, from the screen orientation at
     * construction time.
     */
    public MvFragment() {
        super();
        playlist = new ArrayList<>();
        videoPlayer = null;
        currentMusic = null;
        selectedQuality = MVAntistealing.Quality.LOW;
        actualQuality = MVAntistealing.Quality.LOW;
        progressTimer = null;
        timerRunning = false;
        playlistAdapter = null;
        tipType = TIP_TYPE_LOADING;
        paused = false;
        audioManager = null;
        resumed = false;
        viewDestroyed = false;
        playStatus = PlayerState.Status.INIT;
        // Read once per fragment instance. It gates both updateMediaSession and
        // activateMediaSession.
        supportsMediaSession = ServiceLocator.configHolder.getSettings().isMediaSessionSupported();
        playRecord = new PlayRecord();
        playPosition = -1L;

        if (ScreenUtils.isPortraitMode()) {
            this.setContentLayoutRes(R.layout.fragment_mv_vertical);
        } else {
            this.setContentLayoutRes(R.layout.fragment_mv);
        }

        // Each tick refreshes the controls and pushes the state and position to the media session.
        // The timer runs only while sendPlayStateWithMusic has started it.
        this.progressTimer = new KwTimer(new KwTimer.TimerListener() {
            @Override
            public void onTimerTick(KwTimer timer) {
                updateUi();
                updateMediaSession();
            }
        });
    }

    private final boolean supportsMediaSession;

    /**
     * Sends playStatus and the position in milliseconds, narrowed to int. Nothing is sent when the
     * service instance does not exist yet.
     */
    private void updateMediaSession() {
        if (supportsMediaSession) {
            KwMediaSessionService mediaSession = KwMediaSessionService.getInstance();
            if (mediaSession != null) {
                mediaSession.onMvPlaybackStateChange(playStatus, (int) getPlayPosition());
            } else {
                KwLog.logWarn(TAG, "[updateMediaSessionPlaybackState]: mediaSessionService is null");
            }
        }
    }

    /**
     * Showing the controls restarts the idle countdown; hiding them also closes the playlist and
     * quality panels. controlBackground is set through ViewUtils2 without a null check here, while
     * the other views are checked individually.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            lastInteractionTime.set(System.currentTimeMillis());
        } else {
            hidePlaylist();
            hideQualityPanel();
        }

        controlsVisible = visible;
        int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils2.setVisibility(visibility, controlBackground);
        if (playControlLayout != null) {
            playControlLayout.setVisibility(visibility);
        }
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
        if (seekBar != null) {
            seekBar.setVisibility(visibility);
        }
    }

    /**
     * Called on each timer tick and after each quality resolution. It reads position, duration and
     * playing state from the player, refreshes texts, seek bar and buttons, and applies the idle
     * auto-hide.
     */
    private void updateUi() {
        if (videoPlayer != null) {
            playPosition = videoPlayer.getCurrentPosition();
            updatePlayPauseIcon(videoPlayer.isPlaying());
            long duration = videoPlayer.getDuration();
            // For example, 40% buffered of a 200000 ms video gives a secondary progress of 80000.
            long secondary = bufferPercent * duration / 100;
            // Layouts that have a separate artist view show the name and artist apart. Otherwise
            // both are joined as "name-artist" in the song-name view.
            if (artistNameText != null) {
                songNameText.setText(currentMusic.getName());
                artistNameText.setText(currentMusic.getArtist());
            } else {
                songNameText.setText(currentMusic.getName()
                        + "-"
                        + currentMusic.getArtist());
            }
            playlistAdapter.setCurrentIndex(currentIndex);
            if (!seeking) {
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) playPosition);
                seekBar.setSecondaryProgress((int) secondary);

                // Converts milliseconds to mm:ss. For example, 125000 ms gives 125000/1000 % 60 =
                // 5 seconds and 125000/60/1000 = 2 minutes, shown as "02:05".
                long playInSeconds = playPosition / 1000 % 60;
                long playInMinutes = playPosition / 60 / 1000;
                long durationInSeconds = duration / 1000 % 60;
                long durationInMinutes = duration / 60 / 1000;

                String formattedPlayPosition =
                        StringUtils.format("%02d:%02d", playInMinutes, playInSeconds);
                String formattedDuration =
                        StringUtils.format("%02d:%02d", durationInMinutes, durationInSeconds);
                currentTimeText.setText(formattedPlayPosition);
                totalTimeText.setText(formattedDuration);
            }
        }

        // A quality outside these three leaves the previous label text in place.
        if (actualQuality == MVAntistealing.Quality.LOW) {
            qualityText.setText("标清");
        } else if (actualQuality == MVAntistealing.Quality.HIGH) {
            qualityText.setText("超清");
        } else if (actualQuality == MVAntistealing.Quality.BD) {
            qualityText.setText("蓝光");
        }

        // The auto-hide applies only in landscape. Portrait layouts keep their controls visible.
        if (System.currentTimeMillis() - lastInteractionTime.get() > 5000 && !ScreenUtils.isPortraitMode()) {
            setControlsVisible(false);
        }
        qualityText.setEnabled(true);

        updatePrevNextEnabled();
    }

    /**
     * Portrait and landscape use different play and pause drawables, both looked up through the
     * skin manager so that themes apply.
     */
    private void updatePlayPauseIcon(boolean isPlaying) {
        boolean isVertical = ScreenUtils.isPortraitMode();
        final int iconRes = isPlaying
                ? (isVertical ? R.drawable.vertical_lyric_btn_suspend : R.drawable.btn_pause)
                : (isVertical ? R.drawable.vertical_lyric_btn_play : R.drawable.btn_play);
        playPauseButton.setImageDrawable(SkinManager.getInstance().getSkinDrawable(iconRes));
    }

    /**
     * Scrolls to the current item before showing the list. The adapter receives a status derived
     * from the local paused flag.
     */
    private void showPlaylist() {
        playlistView.scrollToPosition(currentIndex);
        playlistLayout.setVisibility(View.VISIBLE);
        if (playlistAdapter != null) {
            playlistAdapter.setPlayStatus(paused ? PlayProxy.Status.PAUSE : PlayProxy.Status.PLAYING);
        }
    }

    /**
     * Shared by every clickable view on the page. Any tap first restarts the idle countdown that
     * updateUi uses for auto-hide.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            lastInteractionTime.set(System.currentTimeMillis());
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.iv_back_2: {
                    closePage();
                    break;
                }
                case R.id.iv_play_next: {
                    // A user switch marks the record as state 1 unless it already holds the error
                    // state 2.
                    if (playRecord.state != 2) {
                        playRecord.state = 1;
                    }
                    playNext(true);
                    break;
                }
                case R.id.iv_play_pre: {
                    if (playRecord.state != 2) {
                        playRecord.state = 1;
                    }
                    playPrevious();
                    break;
                }
                case R.id.iv_play_list: {
                    showPlaylist();
                    break;
                }
                case R.id.rootview:
                case R.id.videoview:
                    // A tap on the video area first closes an open quality panel; only a tap
                    // without a panel toggles the controls.
                    if (qualityPanelShowing) {
                        hideQualityPanel();
                    } else {
                        setControlsVisible(!controlsVisible);
                    }
                    break;
                case R.id.iv_play_pause: {
                    // Pausing from this button sets pausedByUser, so onResume will not restart
                    // playback on its own.
                    if (videoPlayer.isPlaying()) {
                        pausedByUser = true;
                        pauseVideo();
                    } else {
                        playOrRequestFocus();
                    }
                    break;
                }
                case R.id.ll_quality:
                case R.id.tv_quality: {
                    showQualityMenu();
                    break;
                }
                case R.id.tv_high_quaity: {
                    setQuality(MVAntistealing.Quality.HIGH);
                    hideQualityPanel();
                    break;
                }
                case R.id.tv_low_quaity: {
                    setQuality(MVAntistealing.Quality.LOW);
                    hideQualityPanel();
                    break;
                }
                case R.id.tv_bd_quaity: {
                    setQuality(MVAntistealing.Quality.BD);
                    hideQualityPanel();
                    break;
                }
                case R.id.layout_play_control:
                case R.id.layout_title_bar: {
                    if (qualityPanelShowing) {
                        hideQualityPanel();
                    }
                    break;
                }

                case R.id.layout_playlist: {
                    hidePlaylist();
                    break;
                }
                // A tap on an error tip reloads the current video. A tap on a loading tip does
                // nothing.
                case R.id.layout_tip: {
                    if (tipType == TIP_TYPE_ERROR) {
                        savePlayLog(null, true);
                        loadMusic(currentMusic, selectedQuality, true);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Set only when a quality panel or dialog is opened, and cleared by hideQualityPanel. The back
     * key and taps check it before doing anything else.
     */
    private boolean qualityPanelShowing = false;

    private void hideQualityPanel() {
        qualityPanelShowing = false;
        if (qualityLayout != null) {
            qualityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing opens until requestQuality has produced a quality list. Layouts with an inline
     * quality panel show or hide one button per available name; layouts without it open a list
     * dialog instead.
     */
    private void showQualityMenu() {
        if (qualityList == null || qualityList.isEmpty()) {
            return;
        }

        List<QualityItem> qualityItems = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < qualityList.size(); i++) {
            // The names map to levels as "MP4" for LOW, "MP4UL" for HIGH and "MP4BD" for BD. Each
            // check looks at the whole list, so every pass of the loop repeats the same outcome.
            if (qualityList.contains("MP4")) {
                ButtonStyler.show(lowQualityText);
                QualityItem item = new QualityItem();
                item.setName(getString(R.string.mv_low_quaity));
                item.setLevel(MVAntistealing.Quality.LOW.ordinal());
                if (!qualityItems.contains(item)) {
                    qualityItems.add(item);
                }
            } else {
                ButtonStyler.hide(lowQualityText);
            }

            if (qualityList.contains("MP4UL")) {
                ButtonStyler.show(highQualityText);
                QualityItem item = new QualityItem();
                item.setName(getString(R.string.mv_high_quaity));
                item.setLevel(MVAntistealing.Quality.HIGH.ordinal());
                if (!qualityItems.contains(item)) {
                    qualityItems.add(item);
                }
            } else {
                ButtonStyler.hide(highQualityText);
            }

            if (qualityList.contains("MP4BD")) {
                ButtonStyler.show(bdQualityText);
                QualityItem item = new QualityItem();
                item.setName(getString(R.string.mv_bd_quaity));
                item.setLevel(MVAntistealing.Quality.BD.ordinal());
                if (!qualityItems.contains(item)) {
                    qualityItems.add(item);
                }
            } else {
                ButtonStyler.hide(bdQualityText);
            }

            // 设置当前清晰度文本颜色
            if (actualQuality.getName().equals("MP4")) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color), lowQualityText);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color_down), highQualityText, bdQualityText);
            } else if (actualQuality.getName().equals("MP4UL")) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color), highQualityText);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color_down), bdQualityText, lowQualityText);
            } else if (actualQuality.getName().equals("MP4BD")) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color), bdQualityText);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color_down), highQualityText, lowQualityText);
            }
        }
        // Marks the button of the quality actually in use, which may differ from the user's pick
        // after a fallback.
        lowQualityText.setSelected(actualQuality == MVAntistealing.Quality.LOW);
        highQualityText.setSelected(actualQuality == MVAntistealing.Quality.HIGH);
        bdQualityText.setSelected(actualQuality == MVAntistealing.Quality.BD);

        qualityPanelShowing = true;
        // With no inline panel in the layout, the selected row of the dialog is the item whose
        // level equals the ordinal of actualQuality.
        if (qualityLayout != null) {
            qualityLayout.setVisibility(View.VISIBLE);
        } else {
            // If no item matches actualQuality, selectedIndex stays at 0 and the first row is
            // shown as selected.
            int pos = 0;
            for (QualityItem item : qualityItems) {
                if (item != null && item.getLevel() == actualQuality.ordinal()) {
                    selectedIndex = pos;
                }
                pos++;
            }

            DialogUtils.showSelectListDialog(getContext(), qualityItems, selectedIndex, new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseAdapter baseAdapter, int position) {
                    QualityItem item = (QualityItem) baseAdapter.getItem(position);
                    if (item != null) {
                        // The stored level is an enum ordinal, so it maps straight back to the
                        // quality through values().
                        MVAntistealing.Quality quality = MVAntistealing.Quality.values()[item.getLevel()];
                        setQuality(quality);
                    }
                    baseAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The switch is deferred through the shared scheduler rather than run inside the click.
     */
    private void setQuality(final MVAntistealing.Quality newQuality) {
        ServiceLocator.configHolder.getScheduler().schedule(() -> applyQuality(newQuality), 5);
    }

    /**
     * Returns Unit (null) so that it can be used as a Kotlin lambda body. Picking the quality
     * already in use does nothing. Otherwise both the preference and the active quality change,
     * and the player switches in place with -1 as the position argument.
     */
    private Unit applyQuality(MVAntistealing.Quality newQuality) {
        if (newQuality != actualQuality) {
            selectedQuality = newQuality;
            actualQuality = newQuality;
            savePlayLog(null, true);
            KwLog.logDebug(TAG, "changeQuality " + newQuality.getName());
            sendPlayState(6);
            videoPlayer.changeQuality(actualQuality, -1L);
        }
        return null;
    }


    /**
     * wasPlayingOnPause remembers playback across onPause for onResume. pausedByUser blocks
     * automatic resumes after a user pause. resumeAfterCall marks a pause caused by focus loss or
     * by music starting, to be undone when focus returns.
     */
    private boolean wasPlayingOnPause;
    private boolean pausedByUser;
    private boolean resumeAfterCall;

    /**
     * Defers startPlayback through the shared scheduler; used after audio focus has been granted.
     */
    private void startPlaybackAsync() {
        ServiceLocator.configHolder.getScheduler().schedule(() -> {
            startPlayback();
            return null;
        }, 3);
    }

    /**
     * Resumes only a pause that pauseForCall recorded. The flag is cleared before scheduling so
     * that repeated focus gains cannot queue a second start, and the start is skipped if the main
     * activity is no longer showing by then.
     */
    private void resumeAfterFocusGain() {
        if (this.videoPlayer != null && !this.videoPlayer.isPlaying() && resumeAfterCall) {
            clearResumeFlag();
            ServiceLocator.configHolder.getScheduler().schedule(() -> {
                if (KwApp.isMainActivityShowing()) {
                    startPlayback();
                }
                return null;
            }, 4);
        }
    }

    /**
     * Playback may start only while the main activity is showing, this fragment is resumed, and it
     * is the top fragment. Media buttons and onVideoReady both depend on this check.
     */
    private boolean canPlayMv() {
        KwLog.logDebug(TAG, "isMVCanPlay()-isMainActivityShowing:" + KwApp.isMainActivityShowing() + " isResume:" + this.resumed + " isTop:" + FragmentNavigator.isTopFragment(MvFragment.class));
        return KwApp.isMainActivityShowing() && this.resumed && FragmentNavigator.isTopFragment(MvFragment.class);
    }

    private void continuePlayAsync() {
        ServiceLocator.configHolder.getScheduler().schedule(() -> {
            continuePlay();
            return null;
        }, 2);
    }

    /**
     * Resumes the player where it stopped and then runs onStartPlaying, which hides the tip and
     * reports PLAYING.
     */
    private void continuePlay() {
        KwLog.logInfo(TAG, "continuePlay()-videoView:" + videoPlayer);
        if (videoPlayer != null) {
            videoPlayer.continuePlay();
            onStartPlaying();
        }
    }

    /**
     * Handles the app's own media-button broadcast. It reacts only while canPlayMv holds, and only
     * to a hardware press or an intent whose kuwo_key passes KwApp.hasRightKey.
     */
    private class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            KwLog.logDebug(TAG, "action:" + action);
            // This check runs before the action is even compared, so every broadcast is ignored
            // while the page is hidden or not on top.
            if (!canPlayMv()) {
                KwLog.logDebug(TAG, "KwMediaReceiver-onReceive-return");
                return;
            }
            if (action != null && action.equals(MvFragment.KEY_ACTION)) {
                boolean isHardButton = intent.getBooleanExtra("Hardware_MediaButton", false);
                KwLog.logDebug(TAG, "onReceive-isHardButton:" + isHardButton);
                // The EXTRA string then picks the command. Previous and next are ignored with
                // fewer than two entries, and the mute key is accepted but not handled.
                if (isHardButton || KwApp.hasRightKey(intent.getStringExtra("kuwo_key"))) {
                    if (!KwApp.isMainActivityShowing()) {
                        KwLog.logDebug(TAG, "onReceive-!KwApp.isMainActivityShowing()-return");
                        return;
                    }
                    String key = intent.getStringExtra("EXTRA");
                    KwLog.logDebug(TAG, "onReceive-key:" + key);
                    if ("MEDIA_PRE".equals(key)) {
                        if (canPlayPrevious()) {
                            playPrevious();
                        }
                    } else if ("MEDIA_NEXT".equals(key)) {
                        if (canPlayNext()) {
                            playNext(true);
                        }
                    } else if ("MEDIA_PLAY".equals(key)) {
                        playOrRequestFocus();
                    } else if ("MEDIA_PAUSE".equals(key)) {
                        pauseVideo();
                    } else if ("MEDIA_MUTE".equals(key)) {
                        // 静音键不处理
                    } else if ("MEDIA_PLAY_PAUSE".equals(key)) {
                        if (videoPlayer.isPlaying()) {
                            pauseVideo();
                        } else {
                            playOrRequestFocus();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when it actually paused something. Callers such as playOrRequestFocus and
     * onPrepared use this to decide whether to report an error or a pause themselves.
     */
    private boolean pauseVideo() {
        if (videoPlayer != null) {
            KwLog.logInfo(TAG, "videoPause isPlaying:" + videoPlayer.isPlaying());
            if (videoPlayer.isPlaying()) {
                paused = true;
                videoPlayer.pause();
                updatePlayPauseIcon(false);
                playlistAdapter.notifyDataSetChanged();
                sendPlayState(3);
                return true;
            } else if (playStatus == PlayerState.Status.BUFFERING) {
                try {
                    videoPlayer.pause();
                } catch (Exception ignored) {
                }
                sendPlayState(3);
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the app's music playback first if it is playing or buffering, so that only the video
     * holds the audio.
     */
    private void startPlayback() {
        pausedByUser = false;
        KwLog.logInfo(TAG, "videoStart isPlaying:" + videoPlayer.isPlaying());
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        // This reads the global PlayerStateManager, not this page's playStatus, so it targets the
        // separate music player.
        if (playerState.getStatus() == PlayerState.Status.PLAYING || playerState.getStatus() == PlayerState.Status.BUFFERING) {
            PlayController.getInstance().pauseByUser();
        }
        paused = false;
        boolean refresh = false;
        // If the ready video is the one already loaded, it is continued; otherwise the pending one
        // is started from scratch. When both are null, continuePlay still runs but no refresh
        // follows.
        if (pendingVideo == currentVideo) {
            refresh = currentVideo != null;
            continuePlay();
        } else if (pendingVideo != null) {
            playVideo(pendingVideo);
            refresh = true;
        }
        if (refresh) {
            playlistAdapter.notifyDataSetChanged();
            updatePlayPauseIcon(true);
        }
    }

    /**
     * Returns Unit so that it can run as a lambda body. The guard makes repeated PLAYING and
     * BUFFERING reports start the timer only once.
     */
    private Unit startTimer() {
        if (timerRunning) return null;
        KwLog.logDebug(TAG, "[start]Timer");
        timerRunning = true;
        progressTimer.start(500);
        return null;
    }

    private Unit stopTimer() {
        if (timerRunning) {
            KwLog.logDebug(TAG, "[stop]Timer");
            timerRunning = false;
            progressTimer.stop();
        }
        return null;
    }

    /**
     * Entry point for user and media-button play. Without focus, whatever is playing is paused,
     * and an error tip with a FAILED report follows only if nothing was playing or buffering.
     */
    public void playOrRequestFocus() {
        if (requestAudioFocus()) {
            startPlaybackAsync();
        } else {
            boolean isPlaying = pauseVideo();
            ToastUtils.postToastForced(getString(R.string.req_audio_focus_fail));
            if (!isPlaying) {
                if (currentMusic != null) {
                    currentMusic.setPosition(1);
                }
                showTip("获取音频焦点失败，请点击重试", TIP_TYPE_ERROR);
                sendPlayState(5);
            }
        }
    }

    /**
     * Records the play log before leaving, because popping the fragment leads to onDestroyView,
     * which releases the player.
     */
    public void closePage() {
        savePlayLog(null, true);
        FragmentNavigator.popFragment();
    }

    /**
     * Set in onDestroyView and cleared in onViewCreated. sendPlayStateWithMusic reads it to drop
     * every state except STOP after the view is gone.
     */
    private boolean viewDestroyed = false;

    /**
     * Copies the current Music into playRecord before anything else, so a later record refers to
     * the video that was playing at the time of the call.
     */
    private void savePlayLog(String source, boolean updateStatus) {
        if (currentMusic != null) {
            if (currentMusic.getMusic() != null) {
                playRecord.music = currentMusic.getMusic().clone();
            }
        }

        try {
            if (playRecord == null || playRecord.music == null) {
                return;
            }
            if (playRecord.state != 2) {
                PlayLog.Result playResult = PlayLog.Result.End;
                if (updateStatus) {
                    playResult = PlayLog.Result.User;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and listener, then starts the first load. The playlist must already hold
     * currentIndex, or the page closes at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        KwMusic firstMusic = null;
        // An empty playlist or an out-of-range index throws here. The page is then closed before
        // any view is bound.
        try {
            firstMusic = playlist.get(currentIndex);
        } catch (Exception e) {
            closePage();
            return;
        }
        rootView4 = view.findViewById(R.id.rootview);
        ViewUtils2.setClickListeners(clickListener, rootView4);
        currentTimeText = (TextView) view.findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) view.findViewById(R.id.tv_total_time);
        controlBackground = view.findViewById(R.id.v_play_control_bg);
        playControlLayout = view.findViewById(R.id.layout_play_control);

        playlistLayout = view.findViewById(R.id.layout_playlist);
        playlistLayout.setOnClickListener(clickListener);

        bufferingLayout = view.findViewById(R.id.ll_buf_loading);
        playlistView = (RecyclerView) view.findViewById(R.id.rv_playlist);
        playlistView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        if (!ScreenUtils.isPortraitMode()) {
            playlistView.addItemDecoration(new SpaceItemDecoration2(0, 2));
        }
        playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            }

            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                lastInteractionTime.set(System.currentTimeMillis());
            }
        });

        playlistAdapter = new NowPlayingAdapter(getContext());
        playlistAdapter.setOnItemClickListener(itemClickListener);
        playlistAdapter.setMusicList(playlist);
        playlistView.setAdapter(playlistAdapter);
        onRecyclerViewCreated(playlistView);
        songNameText = (TextView) view.findViewById(R.id.tv_song_name);
        artistNameText = (TextView) view.findViewById(R.id.tv_artist_name);
        videoPlayer = (KwVideoPlayer) view.findViewById(R.id.videoview);
        if (ScreenUtils.isPortraitMode()) {
            videoPlayer.setStyle(false, true, DeviceUtils.screenWidth, DeviceUtils.screenHeight);
        } else {
            videoPlayer.setStyle(false, false, DeviceUtils.screenWidth, DeviceUtils.screenHeight);
            videoPlayer.setOnClickListener(clickListener);
        }
        videoPlayer.setVideoListener(this);

        tipLayout = view.findViewById(R.id.layout_tip);
        tipProgress = (ProgressBar) view.findViewById(R.id.pb_loading);
        tipText = (TextView) view.findViewById(R.id.tv_tip);

        playPauseButton = (ImageView) view.findViewById(R.id.iv_play_pause);
        playPauseButton.setOnClickListener(clickListener);

        qualityLayout = view.findViewById(R.id.layout_quality_select);

        prevButton = view.findViewById(R.id.iv_play_pre);
        nextButton = view.findViewById(R.id.iv_play_next);
        view.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_back_2).setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        view.findViewById(R.id.iv_play_list).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_play_control).setOnClickListener(clickListener);
        titleBar = view.findViewById(R.id.layout_title_bar);
        titleBar.setOnClickListener(clickListener);

        highQualityText = (TextView) view.findViewById(R.id.tv_high_quaity);
        lowQualityText = (TextView) view.findViewById(R.id.tv_low_quaity);
        bdQualityText = (TextView) view.findViewById(R.id.tv_bd_quaity);
        ViewUtils2.setClickListeners(clickListener, lowQualityText, highQualityText, bdQualityText);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar_play_progress);
        tipLayout.setOnClickListener(clickListener);

        View qualityButtonGroup = view.findViewById(R.id.ll_quality);
        qualityText = (TextView) view.findViewById(R.id.tv_quality);
        // The quality controls are hidden when the stored videoId equals the string "8".
        int visibility = "8".equals(videoId) ? View.GONE : View.VISIBLE;
        ViewUtils2.setVisibility(visibility, qualityText, qualityButtonGroup);
        qualityText.setOnClickListener(clickListener);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            }

            // Dragging freezes the progress updates. Releasing the thumb seeks to the chosen
            // millisecond, and onSeekComplete unfreezes updateUi.
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoPlayer != null) {
                    videoPlayer.seekTo(seekBar.getProgress());
                }
            }
        });

        // The app's music player is paused before the first video loads.
        PlayController.getInstance().pauseWithFocus(false);
        // INIT is reported with the entry to be loaded, because currentMusic is still null at this
        // point.
        sendPlayStateWithMusic(0, firstMusic);
        // The first load always asks for LOW and is not user-initiated. requestQuality still
        // applies selectedQuality, which starts out as LOW.
        loadMusic(firstMusic, MVAntistealing.Quality.LOW, false);
        updateUi();

        SupportRegistry.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumed feeds canPlayMv. Clearing it here blocks media buttons and onVideoReady from
        // starting playback while the page is paused.
        resumed = false;
        KwLog.logInfo(TAG, "onPause");
        // Remembers whether playback was running so that onResume can restart it. The flag is
        // cleared only by startPlaybackAfterResume.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            wasPlayingOnPause = true;
        }
        pauseVideo();
    }

    private boolean resumed = false;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        KwLog.logInfo(TAG, " onResume isPausedByUser:" + pausedByUser);
        // A user pause survives leaving and returning to the page. Nothing restarts until the user
        // presses play.
        if (pausedByUser) {
            return;
        }
        if (requestAudioFocus()) {
            // A video that became ready while the page was hidden is started first. Otherwise
            // playback restarts only if it was playing when the page paused.
            if (pendingVideo != null) {
                startPlaybackAsync();
            } else if (videoPlayer != null && !videoPlayer.isPlaying() && wasPlayingOnPause) {
                ServiceLocator.configHolder.getScheduler().schedule(() -> startPlaybackAfterResume(), 2);
            }
        } else {
            ToastUtils.postToastForced("获取音频焦点失败");
            showTip("获取音频焦点失败，请点击重试", TIP_TYPE_ERROR);
            sendPlayState(5);
        }
    }

    /**
     * Clears the flag before starting, so a later resume does not restart playback the user paused
     * in the meantime.
     */
    private Unit startPlaybackAfterResume() {
        wasPlayingOnPause = false;
        startPlayback();
        return null;
    }

    /**
     * Asks for permanent focus on the music stream and reports the grant to car play and to the
     * settings. If the call throws, for example while audioManager is still null before onCreate,
     * the failure is shown as a toast and counts as refused.
     */
    private boolean requestAudioFocus() {
        KwLog.logInfo(TAG, "requestAudioFocus");
        try {
            if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            ) {
                KwCarPlay.notifyAudioFocus(App.getInstance(), 2, true);
                ServiceLocator.configHolder.getSettings().setAudioFocusHeld(true);
                return true;
            }
            return false;
        } catch (Throwable ignored) {
            ToastUtils.postToastForced("获取音频焦点失败");
            return false;
        }
    }

    /**
     * After release the listener reference is null, so a second call does nothing.
     */
    private void releaseAudioFocus() {
        if (focusListener != null) {
            this.audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
            ServiceLocator.configHolder.getSettings().setAudioFocusHeld(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before sendPlayState(1), so that the STOP report is the last state that
        // sendPlayStateWithMusic lets through.
        viewDestroyed = true;
        stopTimerAsync();
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        releaseAudioFocus();
        // Reports STOP, which also syncs the global player state to car play, and then marks the
        // media session active again.
        sendPlayState(1);
        activateMediaSession();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate and cancels any work still running, so no
        // callback arrives after destruction.
        unregisterMediaReceiver(this.getContext());
        EventBus.getInstance().unregister(EventType.MUSIC_PLAY, musicListener);
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        if (musicRequest != null) {
            musicRequest.cancel();
        }
        if (qualityRequest != null) {
            qualityRequest.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KwLog.logInfo(TAG, "[onCreate] isSupportMediaSession: " + supportsMediaSession);
        currentIndex = 0;
        // The playlist and currentIndex must be set up here, before onViewCreated reads
        // playlist.get(currentIndex).
        parseArguments(savedInstanceState);
        // The receiver and the music-play listener are registered here and removed in onDestroy,
        // so they live as long as the fragment rather than its view.
        this.audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        registerMediaReceiver(this.getContext());
        // When music starts playing elsewhere in the app, the video pauses as if for a call, and
        // it can resume on the next focus gain.
        EventBus.getInstance().register(EventType.MUSIC_PLAY, musicListener = new EmptyPlayDelegateListener() {

            @Override
            public void onMusicPlay(Music music) {
                MvFragment.this.pauseForCall();
                LogHelper.error(TAG, "音乐开始播放");
            }
        });
    }

    private EmptyPlayDelegateListener musicListener;

    private void registerMediaReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KEY_ACTION);
        context.registerReceiver(mediaButtonReceiver, intentFilter);
        KwLog.logDebug(TAG, "注册媒体按键");
    }

    private void unregisterMediaReceiver(Context context) {
        if (mediaButtonReceiver != null) {
            context.unregisterReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
            KwLog.logDebug(TAG, "【取消】注册媒体按键");
        }
    }

    @Override
    public void onBufferEnd() {
        KwLog.logInfo(TAG, "onBufferEnd");
        // playStatus is set directly before the code 2 report, which sets it to PLAYING again and
        // starts the timer.
        playStatus = PlayerState.Status.PLAYING;
        sendPlayState(2);
    }

    @Override
    public void onBufferStart() {
        KwLog.logInfo(TAG, "onBufferStart");
        // Code 7 maps to BUFFERING, just like code 6 from loading and onPrepared.
        sendPlayState(7);
    }

    @Override
    public void onBufferingUpdate(int i) {
        // Only stored here; it is read on the next updateUi.
        bufferPercent = i;
    }

    @Override
    public void onCompletion() {
        KwLog.logInfo(TAG, "onCompletion");
        // A natural end marks the record as state 0 and reports STOP. The next entry then plays as
        // a non-user switch, wrapping to the first entry after the last.
        playRecord.state = 0;
        sendPlayState(4);
        playNext(false);
    }

    @Override
    public void onError(@Nullable IMediaPlayer iMediaPlayer, int what, int extra) {
        // Every error marks the record as state 2 and reports FAILED. The first error of a run
        // reloads the same video with the current preference; a second error before playback
        // starts shows the error tip instead.
        KwLog.logDebug(TAG, "onError-what:" + what + " extra:" + extra + " hastryLoad:" + hasRetried);
        playRecord.state = 2;
        if (currentMusic != null) {
            currentMusic.setPosition(3);
        }
        sendPlayState(5);
        if (hasRetried) {
            showTip("播放错误", TIP_TYPE_ERROR);
        } else {
            hasRetried = true;
            loadMusic(currentMusic, selectedQuality, true);
        }
    }

    @Override
    public void onFetchResUrlError(@Nullable String id, int errorCode, @Nullable String errorMsg) {
        // A failure to fetch the resource URL goes through the same retry path as a player error,
        // with -1 as the extra code.
        onError(null, errorCode, -1);
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Back closes the quality panel first, then the playlist, and only then saves the log and
        // lets the base class handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (qualityPanelShowing) {
                hideQualityPanel();
                return true;
            }
            if (isPlaylistShowing()) {
                hidePlaylist();
                return true;
            }
            savePlayLog(null, true);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    @Override
    public void onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
    }

    @Override
    public void onSeekComplete() {
        KwLog.logInfo(TAG, "onSeekComplete");
        seeking = false;
    }

    @Override
    public void onStartPlaying() {
        // ClickUtils.isClickAllowed with the key "onStartPlaying" can make this return early, so
        // repeated start callbacks in quick succession can be dropped.
        if (!ClickUtils.isClickAllowed("onStartPlaying"))
            return;
        KwLog.logInfo(TAG, "onStartPlaying");
        hasRetried = false;
        hideTip();
        sendPlayState(2);
    }

    @Override
    public void onPrepared() {
        KwLog.logInfo(TAG, StringUtils.format(" onPrepared isPlaying:%s",
                videoPlayer == null ? "" : Boolean.valueOf(videoPlayer.isPlaying())));
        // A prepared video is reported as buffering until onStartPlaying or onBufferEnd reports
        // code 2.
        sendPlayState(6);
        // After a delay, a video that prepared while the main activity is hidden is paused. If it
        // was not playing or buffering, a PAUSE is reported anyway so that outside listeners stop
        // expecting playback.
        EventBus.getInstance().postDelayed(500, new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (!KwApp.isMainActivityShowing()) {
                    if (!pauseVideo()) {
                        sendPlayState(3);
                    }
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        // A page change from outside is handled like a tap on that playlist row, including its
        // range and same-source checks.
        if (playlistAdapter != null && this.getPlaylistView() != null) {
            itemClickListener.onItemClick(playlistAdapter, position);
        }
    }

    /**
     * Returns 0 without a player. An exception from the player is logged, and 0 is returned in
     * that case as well.
     */
    public long getPlayPosition() {
        if (this.videoPlayer == null) {
            return 0;
        } else {
            long currentPos = 0;
            try {
                currentPos = this.videoPlayer.getCurrentPosition();
            } catch (Exception e) {
                KwLog.logDebug(TAG, "getCurrentPos-e:" + e.getMessage());
            }
            return currentPos;
        }
    }

    @Nullable
    public KwMusic getCurrentMusic() {
        return currentMusic;
    }

    @Nullable
    public RecyclerView getPlaylistView() {
        return playlistView;
    }

    /**
     * Focus changes are handled on the main thread. Loss pauses playback and may set
     * resumeAfterCall; any gain type tries resumeAfterFocusGain.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(final int focusChange) {
            KwLog.logInfo(TAG, "focusChange:" + focusChange);
            ThreadUtils.runOnMainThread(() -> {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        pauseForCall();
                        KwCarPlay.notifyAudioFocus(App.getInstance(), 1, true);
                        focusLost = true;
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        resumeAfterFocusGain();
                        KwCarPlay.notifyAudioFocus(App.getInstance(), 2, true);
                        focusLost = false;
                        break;
                }
                return null;
            });
        }
    };

    /**
     * Only a video that is actually playing is paused. The automatic resume is armed only if the
     * page could play at that moment, so a pause while the page is hidden is not undone later.
     */
    public void pauseForCall() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            pauseVideo();
            hideTip();
            if (canPlayMv()) {
                resumeAfterCall = true;
            }
        }
    }

    private MediaButtonReceiver mediaButtonReceiver = new MediaButtonReceiver();

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        // A scheme launch yields a single type-4 entry that holds only a video id. loadMusic
        // fetches its details first.
        int videoId = StringUtils.toInt(params.optString("key_video_id"));
        KwMusic mv = new KwMusic();
        mv.setSourceType(4);
        Video video = new Video();
        video.setId(videoId);
        mv.setVideo(video);
        playlist.add(mv);
    }

    private String videoId;

    /**
     * 解析页面参数，生成播放列表
     */
    private void parseArguments(Bundle bundle) {
        // Scheme parameters take precedence. When parseSchemeParams handles them, the kwmusic
        // argument is never read.
        if (getArguments() != null) {
            if (parseSchemeParams(bundle, getArguments())) {
                return;
            }
            KwMusic music = (KwMusic) BundleUtils.get(getArguments(), "kwmusic");
            if (music != null) {
                // A type-3 entry carries a list of videos; each becomes its own type-2 entry,
                // which loadMusic sends straight to requestQuality. videoId ends up holding the id
                // of the last video in that list.
                if (music.getSourceType() == 3) {
                    List<Video> videos = music.getVideos();
                    if (!videos.isEmpty()) {
                        for (Video video : videos) {
                            KwMusic mv = new KwMusic();
                            mv.setSourceType(2);
                            mv.setVideo(video);
                            videoId = String.valueOf(video.getVideoId());
                            playlist.add(mv);
                        }
                    }
                    // The start index comes from the argument without a range check here.
                    // onViewCreated closes the page if it is out of range.
                    currentIndex = music.getVideoIndex();
                } else {
                    playlist.add(music);
                }
            } else {
                closePage();
            }
        } else {
            closePage();
        }
    }

    /**
     * Handles playlist row taps and external page changes. Positions outside the adapter and rows
     * of the source already playing are ignored, but the list still closes.
     */
    private BaseAdapter.OnItemClickListener itemClickListener = new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseAdapter baseAdapter, int position) {
            if (baseAdapter instanceof NowPlayingAdapter) {
                NowPlayingAdapter nowPlayingAdapter = (NowPlayingAdapter) baseAdapter;
                if (position < 0 || position >= baseAdapter.getItemCount()) {
                    return;
                }
                KwMusic music = nowPlayingAdapter.getItem(position);
                if (music == null) {
                    return;
                }
                // Nothing loads while currentMusic is null.
                if (currentMusic != null && !currentMusic.isSameSourceAs(music)) {
                    currentIndex = position;
                    if (playRecord.state != 2) {
                        playRecord.state = 1;
                    }
                    savePlayLog(null, true);
                    loadMusic(music, selectedQuality, true);
                }
                lastInteractionTime.set(System.currentTimeMillis());
                hidePlaylist();
            }
        }
    };

    /**
     * True when the navigator's top fragment is an MvFragment instance.
     */
    public static boolean isMvShowing() {
        return FragmentNavigator.getTopFragment() instanceof MvFragment;
    }

    @Override
    public String getPageCode() {
        return "Any";
    }

    /**
     * The loading or error tip takes precedence over the buffering indicator. Without a tip, the
     * indicator shows exactly while playStatus is BUFFERING.
     */
    private void updateBufferingView() {
        if (bufferingLayout != null) {

            if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
                bufferingLayout.setVisibility(View.INVISIBLE);
                return;
            }

            if (playStatus == PlayerState.Status.BUFFERING) {
                bufferingLayout.setVisibility(View.VISIBLE);
            } else
                bufferingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Final step of the load chain. A ready video is always stored as pendingVideo; it starts at
     * once only if canPlayMv holds, and otherwise startPlayback picks it up on the next resume.
     */
    private VideoCallback videoCallback = new VideoCallback() {
        @Override
        public void onVideoReady(Video video) {
            pendingVideo = video;
            ServiceLocator.configHolder.getScheduler().schedule(() -> {
                if (canPlayMv()) {
                    playVideo(video);
                } else {
                    // While the page is hidden the loading tip is removed, so the page does not
                    // sit on a spinner until it returns.
                    hideTip();
                }
                return null;
            }, 1);
        }

        @Override
        public void onVideoError(KwMusic multimedia) {
            showTip(KwApp.getInstance().getString(R.string.refresh_loading_error), MvFragment.TIP_TYPE_ERROR);
            if (currentMusic != null) {
                currentMusic.setPosition(2);
            }
            sendPlayState(5);
        }

        @Override
        public void onVideoLoading(KwMusic video) {
            showTip(KwApp.getInstance().getString(R.string.alert_loading), MvFragment.TIP_TYPE_LOADING);
        }
    };

    /**
     * The three load outcomes that loadMusic and requestQuality report: loading started, video
     * ready, and failure.
     */
    public interface VideoCallback {
        void onVideoReady(Video video);

        void onVideoError(KwMusic multimedia);

        void onVideoLoading(KwMusic video);
    }

    /**
     * Sets the media-session-active flag in the settings; it does nothing when media sessions are
     * unsupported.
     */
    private void activateMediaSession() {
        if (supportsMediaSession) {
            ServiceLocator.configHolder.getSettings().setMediaSessionActive(true);
        }
    }

    static class PlayRecord {
        /**
         * 2 表示播放出错，1 表示用户切换，0 表示播放完成
         */
        int state;
        Music music;

        PlayRecord() {
            // -1 means no outcome has been recorded yet, since 0, 1 and 2 are the meaningful
            // states.
            state = -1;
        }
    }

    /** A voice "next page" on the MV page moves to the next or the previous video. */
    @Override
    public void scrollNextPage(boolean isNext) {
        if (isNext) {
            playNext(true);
        } else {
            playPrevious();
        }
    }

    @Override
    public int getCurPageSongCount() {
        // Each playlist entry counts as one song on the page.
        return playlist.size();
    }
}
