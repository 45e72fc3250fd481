/*
 * Drives the full-screen now-playing page, which shows the current song's cover (or a spectrum
 * view), title, artist, quality and effect labels, lyrics, a seek bar, transport buttons, a
 * sliding play list and free-mode and trial banners. onViewCreated binds the views, syncs them
 * once from the player's current state, then registers listeners on EventBus and
 * PlayerStateManager. From then on those listeners drive every refresh, and onDestroyView
 * unregisters the same instances. The seeking/trackingTouch flags, the resumed/destroyed lifecycle
 * flags, currentCover, coverBitmap and visionColor are shared between the callbacks and keep the
 * async cover, blur, seek and VIP-check results consistent with what the page shows.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;

import cache.CacheManager;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.AnimatedPopup;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.base.uilib.KwLottieAnimationView;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.ProgressSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.AccessibilityUtils;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.FullScreenFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.PlaylistAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.SelectSpectrumAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.ArtistClickHelper;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccar.util.VisionUtil;
import cn.zenrevik.kwmusiccar.util.VoiceSaveDataUtil;
import cn.zenrevik.mod.ad.AdManager;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.spectrum.SpectrumUtils;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.enrique.stackblur.JavaBlurProcess;
import com.enrique.stackblur.NativeBlurProcess;

import decoration.SpaceItemDecoration;

import cn.zenrevik.base.util.DensityUtils;

import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;

import events.EventKeys;

import adpopup.AdPopupManager;

import imageloader.ImageLoader;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import java.util.ArrayList;
import java.util.List;

import app.zenratro.ZenraTroPayBar;

import player.listener.EmptyLyricsListener;
import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;

import app.auto.ServiceLocator;

import modmgr.ModuleLocator;
import app.manager.ServiceHub;

import navigation.FragmentNavigator;

import listener.SkinChangeListener;
import listener.RaldeRixListener;

import org.json.JSONObject;

import playstate.PlayerStateCallback;

import prefs.PreferenceHelper;

import app.list.request.VipFeatureCheckRequest;

import app.screen.ShowSize;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import skin.SkinColorFilter;
import skin.SkinManager;

import soundeffect.SoundEffectInfo;

import stats.ProgressStats;

import model.TryChildInfo;

import style.ButtonStyler;

import vision.SpectrumItem;
import vision.VisionBackground;

/**
 * 播放页面 Fragment。
 * 横版布局使用 fragment_now_playing，竖版布局使用 fragment_now_playing_vertical。
 * 页面参数：key_ids（歌曲ID）、key_autoplay（是否自动播放）。
 */
public class NowPlayingFragment extends FullScreenFragment implements
        View.OnClickListener,
        ValueAnimator.AnimatorUpdateListener,
        StateListener,
        DialogUtils.ResultCallback,
        ThemeListener {

    private static final String TAG = "NowPlayingFrg";

    /**
     * Indexed by play mode 0..3, in the same order as the switch in updateModeIcon. onModeClick
     * toasts the entry for the newly selected mode.
     */
    private static final String[] playModeLabels = {
            "单曲循环",
            "顺序播放",
            "循环播放",
            "随机播放"
    };

    /**
     * Indexed by PlayMusicUtils.getCurrentPlayQuality. An index at or past the array length leaves
     * the label text unchanged.
     */
    private static final String[] qualityLabels = {
            "自动",
            "流畅",
            "高品",
            "超品",
            "无损",
            "Hi-Res",
            "5.1音质",
            "杜比全景声",
            "至臻全景声",
            "至臻母带"
    };
    // 竖版布局下频谱弹窗的纵向偏移
    public static int popupYOffset = 0;
    /**
     * Static and shared by every play/pause icon load. Each branch of updatePlayPauseIcon sets a
     * fresh placeholder on it just before loading, so the placeholder always matches the drawable
     * being requested.
     */
    private static final KwRequestOptions playPauseRequestOptions = ImageLoader.optionsWithRadius(3)
            .disableDiskCache();

    private View vinylCoverLayout;
    /**
     * Built lazily on the first loadCover call and reused for every later cover load. Failed or
     * empty loads fall back to the default local cover drawable.
     */
    private KwRequestOptions coverRequestOptions;
    private View coverLayout;
    private ImageView blurBackground;
    private View scrollView;
    private ImageView vipImage;
    private ImageView vinylCover;
    private ImageView maskBackground;
    /**
     * True while a seek is in progress. It is set when the user starts dragging and cleared by
     * onSeekSuccess, or by stop/fail when no drag is active. While it is set, refreshPlayProgress
     * leaves the position text and thumb alone so they do not jump back under the user's finger.
     */
    private boolean seeking;
    private TextView pageBack;
    private ImageView cover;
    /**
     * The pending colour-extraction job for the current cover bitmap. It is cancelled before each
     * new one starts and in onDestroyView, so a result from an older cover cannot overwrite a
     * newer background.
     */
    private CancelableActionJavaHelper.ResultAction<VisionBackground> visionBackgroundAction;
    private ImageView qualityIcon;
    /**
     * The pending blur job for the current cover bitmap. It is replaced and cancelled the same way
     * as visionBackgroundAction.
     */
    private CancelableActionJavaHelper.ResultAction<Bitmap> blurBackgroundAction;
    private ImageView dbIcon;
    private RelativeLayout tryListenLayout;
    /**
     * Either cover or vinylCover, chosen by resolveCoverView from the song's audioType. Rotation,
     * pivot and bitmap updates all target this reference, and several callers re-resolve it when
     * it is still null.
     */
    protected ImageView currentCover;
    private TextView tryListenNameText;
    private ImageView freeModeCloseIcon;
    private RelativeLayout tryPayLayout;
    private TextView songNameText;
    private TextView tryPayButton;
    private TextView artistNameText;
    private TextView tryPayNameText;
    private TextView artistMoreText;
    private RelativeLayout doubleClickGuide;
    private View artistLayout;
    private RelativeLayout swipeGestureGuide;
    private View freeModeLayout;
    private View freeModeOpenLayout;
    /**
     * The vertical-layout cover edge in pixels: a quarter of the screen width. startRotateCover
     * halves it for the rotation pivot.
     */
    private int coverSize;
    private View effectLayout;
    private TextView effectText;
    private LinearLayout qualityLayout;
    private TextView qualityText;
    private SpectrumUtils spectrumUtils;
    private DrawLyricView lyricView;
    private TextView playlistSwitcher;
    private View spectrumLayout;
    private View playingListLayout;
    private KwLottieAnimationView zpAnimationView;
    private View playListBackground;
    /**
     * Created only on a fresh scheme parse (no saved state) and released in onDestroyView.
     */
    private AutoPlayLoader autoPlayLoader;
    private TextView playlistCloseText;
    protected PlaylistAdapter playlistAdapter;
    private TextView prevButton;
    private SelectSpectrumAdapter spectrumAdapter;
    private ImageView playPauseButton;
    private ZenraTroPayBar zenraTroPayBar;
    private TextView nextButton;
    private ImageView tryListenImage;
    private TextView likeButton;
    private KwRequestOptions tryListenOptions;
    private TextView modeButton;
    private KwRequestOptions holidayRequestOptions;
    private TextView downloadButton;
    private ImageView holidayBackground;
    private TextView spectrumButton;
    private ViewGroup lyricIconsContainer;
    private TextView mvButton;
    private View lyricLayout;
    protected ProgressSeekBar progressBar;
    /**
     * Built on the first spectrum-button click and reused afterwards. It is cleared in
     * onDestroyView and when notifyWindowChanged dismisses it, so the next click rebuilds it with
     * the new width.
     */
    @Nullable
    private AnimatedPopup spectrumPopup;
    private TextView progressText;
    private View miniLyricVip;
    private TextView durationText;
    private TextView countDownText;
    private LoadView loadView;
    private ArtistClickHelper artistHelper;
    /**
     * The frame animation inside loadView, or null when the layout's drawable is not an
     * AnimationDrawable. Every use checks for null.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * The last loading state applied by setLoadingVisible. Repeated calls with the same value do
     * nothing.
     */
    private boolean loading;
    protected RecyclerView playlistView;
    private View adLabel;
    private View tryListenControl;
    /**
     * A single infinite rotation animator, built on demand by startRotateCover, paused and resumed
     * rather than recreated, and set to null in onDestroyView so the next view rebuilds it.
     */
    private ValueAnimator rotateAnimator;
    private CountDownTimer freeModeTimer;
    /**
     * The path of the last cover passed to loadCover. onRealPlay checks it to decide whether there
     * is a real cover worth rotating.
     */
    private String coverUrl;
    private TextView lowerText;
    private TextView lowerHintText;
    private View coverContainer;
    /**
     * Read at construction from the skin manager and updated in onThemeChanged. Almost every
     * colour and drawable choice in this class branches on it.
     */
    private boolean isDarkTheme = SkinManager.getInstance().isDeepMode();
    /**
     * Forwards every progress change from PlayerStateManager to refreshPlayProgress. It is kept as
     * a field so onDestroyView can remove the exact instance that onViewCreated added.
     */
    private final PlayerStateManager.PlayerProgressChangeListener progressListener;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. Stop and failure callbacks
     * clear seeking only when this is false, so a drag in progress keeps its text updates.
     */
    private boolean trackingTouch;
    /**
     * Holds the X of ACTION_DOWN on the cover area. On ACTION_UP it is overwritten with the
     * down-minus-up distance.
     */
    private float touchDownX;
    /**
     * Dominant colour taken from the cover's VisionBackground. Zero means none has been computed
     * yet, and setSpectrumColor then resets the spectrum instead of tinting it.
     */
    private int visionColor;
    private PlayerStateManager.PlayerStateChangeListener playerStateListener;
    private EventBus.TaskCallback guideHideTask;
    /**
     * Mirrors onResume/onPause. playCoverIfNeeded keeps the spectrum and cover rotation paused
     * whenever it is false.
     */
    private boolean resumed;
    /**
     * Set in onDestroyView and reset in onViewCreated. The asynchronous VIP-check callbacks test
     * it so they do not touch the view after it is gone.
     */
    private boolean destroyed;
    protected Runnable hideTryListenRunnable;
    /**
     * The latest cover bitmap given to applyBlurBackground. buildVisionBackground reads it for
     * colour extraction, and updateVisionBackground puts it back on currentCover.
     */
    private Bitmap coverBitmap;
    private Runnable scrollToPlayingRunnable;
    private EmptyMusicListener musicListListener;
    private EmptyLyricsListener lyricsListener;
    private EmptyPlayDelegateListener playDelegateListener;
    private MusicDataListener soundEffectListener;
    private EmptyPlayObserver playObserver;
    private MusicDataListener skinListener;
    /**
     * Fixed in the constructor together with the root layout. It selects translationY instead of
     * translationX for the play-list slide and the coverSize-based pivot.
     */
    private boolean isVerticalLayout;

    /**
     * Creates every listener once, so the same instances can be registered in onViewCreated and
     * unregistered in onDestroyView. It also picks the portrait or landscape root layout from the
     * screen mode at construction time.
     */
    public NowPlayingFragment() {
        progressListener = state -> onPlayerStateEvent(state);
        trackingTouch = false;
        touchDownX = 0.0F;
        visionColor = 0;
        playerStateListener = new PlayerStateCallback(this);
        guideHideTask = null;
        resumed = false;
        destroyed = false;
        // 隐藏试听提示
        hideTryListenRunnable = new Runnable() {
            @Override
            public void run() {
                ButtonStyler.hideView(tryListenLayout);
            }
        };
        coverBitmap = null;
        // Posted after the play-list panel starts to show, so the list scrolls to the current song
        // once the panel is laid out. onDestroyView removes it from playingListLayout.
        scrollToPlayingRunnable = new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, " showOrHidePlayList scrollToMusic ");
                scrollToMusic(ServiceHub.getPlayerEvents().getCurrentMusic());
            }
        };
        // On any play-list change, refreshes the song-dependent buttons for the current music and
        // hands the new list to the adapter, when one exists.
        musicListListener = new EmptyMusicListener() {
            @Override
            public void onListChanged(String listName, List<Music> musics, List<Music> changedMusics) {
                Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
                updateMusicUi(music);
                if (playlistAdapter != null) {
                    MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
                    playlistAdapter.setMusicList(musicList);
                }
            }
        };
        lyricsListener = new EmptyLyricsListener() {
            @Override
            public void onCoverLoaded(LyricsDefine.DownloadStatus status, String cover) {
                // Covers that arrive while the page is below STARTED are dropped. onStart calls
                // loadCover again with the lyrics manager's cover path, so the page catches up
                // when it returns.
                if (NowPlayingFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    setCoverForDownloadStatus(status, cover);
                }
            }
        };
        // Main bridge from player events to the UI. Each callback refreshes only the views its
        // event can change.
        playDelegateListener = new EmptyPlayDelegateListener() {
            @Override
            public void onListCleared() {
                onPlayListCleared();
            }

            @Override
            public void onPlayModeChanged(int mode) {
                updateModeIcon();
            }

            @Override
            public void onPlayPaused() {
                // Pausing swaps the icon, stops the rotation and redraws the list so the adapter
                // can update its playing marker.
                updatePlayStateUi();
                pauseRotateCover();
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onBufferingStart() {}

            @Override
            public void onPlayResumed() {
                updatePlayStateUi();
                startRotateCover();
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onBufferingFinish() {}

            @Override
            public void onRealPlay(Music music) {
                // Runs when playback actually starts. It refreshes every song-dependent view,
                // including the trial and pay banners that depend on the resolved resource.
                updateQualityLabel(music);
                updateTryPayLayout();
                showTryListenHint();
                resolveCoverView(music);
                updateSongInfo(music);
                updateTryListenControl(music);
                updatePlayStateUi();
                updateMusicControls(music);
                updateLyricVisibility(music);
                refreshZenraTroBar();
                // Rotation starts only when the last loaded cover path is valid. With the default
                // placeholder the cover stays still.
                if (FileUtils2.isValidPath(coverUrl)) {
                    startRotateCover();
                }
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPrePlay(Music music) {
                // Fires before playback starts. It resolves the cover view and scrolls the list to
                // the new song so the page switches at once, before any audio.
                updateQualityLabel(music);
                resolveCoverView(music);
                scrollToMusic(music);
                updateSongInfo(music);
                updatePlayStateUi();
                updateMusicUi(music);
                updateLyricVisibility(music);
                updateEffectLabel();
            }

            @Override
            public void onSeekSuccess(int position) {
                // The seek finished, so refreshPlayProgress may again drive the position text and
                // thumb.
                seeking = false;
            }

            @Override
            public void onBufferingProgress(int current, int total) {}

            @Override
            public void onPlayFailed(PlayDelegate.ErrorCode code) {
                // A failure during an active drag keeps seeking set so the thumb stays under the
                // finger. onStopTrackingTouch will issue the seek.
                if (!trackingTouch) {
                    seeking = false;
                }
                refreshPlayProgress();
                updatePlayStateUi();
                pauseRotateCover();
                Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
                if (music != null) {
                    updateTryListenControl(music);
                }
            }

            @Override
            public void onFftDataReceived(double[] leftData, double[] rightData) {
                // FFT frames are forwarded only while spectrum mode is supported and its helper
                // exists. Otherwise they are ignored.
                if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                    spectrumUtils.onFftData(leftData, rightData);
                }
            }

            @Override
            public void onPlayStopped(boolean finished) {
                if (!trackingTouch) {
                    seeking = false;
                }
                updatePlayStateUi();
                pauseRotateCover();
            }
        };
        soundEffectListener = new RaldeRixListener() {
            @Override
            public void onEffectChanged(SoundEffectInfo info, boolean enabled) {
                updateEffectLabel();
            }

            @Override
            public void onRaldeRixSelected(KwRaldeRixItem item, boolean enabled) {
                updateEffectLabel();
            }
        };
        playObserver = new EmptyPlayObserver();
        // The UI refresh is deferred through EventBus.post rather than done inside the skin
        // callback. The seek-bar restyle needs progressBar, which exists only after bindViews.
        skinListener = new SkinChangeListener() {
            @Override
            public void onSkinChanged() {
                EventBus.getInstance().post(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        updatePlayStateUi();
                        applyHolidaySkinBackground();
                        if (progressBar != null) {
                            updateSeekBarStyle();
                        }
                    }
                });
            }
        };
        // The page reads the portrait flag once, here. A later rotation does not switch layouts
        // within the same instance.
        if (ScreenUtils.isPortraitMode()) {
            isVerticalLayout = true;
            this.setRootLayoutRes(cn.zenrevik.kwmusixxxxx.R.layout.fragment_now_playing_vertical);
        } else {
            isVerticalLayout = false;
            this.setRootLayoutRes(cn.zenrevik.kwmusixxxxx.R.layout.fragment_now_playing);
        }
    }

    /**
     * Keeps the spectrum and cover rotation in step with both lifecycle and player status. Paused
     * when not resumed; running when resumed and the status is PLAYING, BUFFERING or INIT; paused
     * for every other status.
     */
    private void playCoverIfNeeded() {
        KwLog.logDebug(TAG, "playCoverIfNeeded-isResume：" + resumed);
        if (!resumed) {
            if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                spectrumUtils.pause();
            }
            pauseRotateCover();
            return;
        }
        PlayProxy.Status status = ServiceHub.getPlayerEvents().getStatus();
        // INIT counts as playing here, so the visuals start before the first PLAYING event.
        if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING
                && status != PlayProxy.Status.INIT) {
            if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                spectrumUtils.pause();
            }
            pauseRotateCover();
        } else {
            if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                KwLog.logDebug(TAG, "playCoverIfNeeded-spectrumUtils-play");
                spectrumUtils.play();
            }
            startRotateCover();
        }
    }

    /**
     * Scrolls only while the play-list panel is visible. The panel's own runnable handles
     * scrolling when it opens.
     */
    private void scrollToMusic(Music music) {
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        if (music != null && playlistAdapter != null && musicList != null) {
            // 仅当歌单已展示时才滚动
            if (!isPlaylistVisible()) {
                return;
            }
            // indexOf returns -1 for a song not in the list, and the position check skips
            // scrolling in that case.
            int position = musicList.indexOf(music);
            if (position >= 0) {
                RecyclerView recyclerView = playlistView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(position);
                    playlistAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A holiday skin image takes priority; when one is shown, no cover-derived background is
     * computed. Otherwise the bitmap is stored and two cancelable jobs are started: colour
     * extraction, which tints blurBackground and the list panel, and blurring, which fills
     * maskBackground.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        if (applyHolidaySkinBackground()) {
            return;
        }
        if (blurBackground != null && playingListLayout != null) {
            if (ButtonStyler.isRecycled(bitmap)) {
                return;
            }
            // Must be stored before the colour job starts, because buildVisionBackground reads the
            // field rather than taking a parameter.
            this.coverBitmap = bitmap;
            // The previous job is cancelled first. Its callback then sees cancelled=true and
            // returns without touching the views.
            if (visionBackgroundAction != null) {
                KwLog.logInfo(TAG, "setBackground actionResult:cancel");
                visionBackgroundAction.cancel();
            }
            visionBackgroundAction = new CancelableActionJavaHelper<VisionBackground>().doAction(() -> buildVisionBackground());
            visionBackgroundAction.setOpt((background, cancelled) -> applyVisionBackground(background, cancelled));
            if (blurBackgroundAction != null) {
                KwLog.logInfo(TAG, "actionVagueResult:cancel");
                blurBackgroundAction.cancel();
            }
            blurBackgroundAction = new CancelableActionJavaHelper<Bitmap>().doAction(() -> blurBitmap(bitmap));
            blurBackgroundAction.setOpt((blurred, cancelled) -> showBlurredBackground(blurred, cancelled));
            return;
        }
        KwLog.logError(TAG, "setBackground bg is null !");
    }

    /**
     * SUCCESS loads the new cover. FAILED, or BEGIN with no path, restores the default look: the
     * spectrum is reset or the local placeholder drawable is shown. Other statuses, and BEGIN with
     * a path, leave the current cover in place.
     */
    private void setCoverForDownloadStatus(LyricsDefine.DownloadStatus status, String bitmap) {
        KwLog.logInfo(TAG, "setCover: status :" + status + " bitmap: " + bitmap);
        if (currentCover == null) {
            resolveCoverView(null);
        }
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            loadCover(bitmap, false);
        } else if (status == LyricsDefine.DownloadStatus.FAILED
                || (status == LyricsDefine.DownloadStatus.BEGIN && bitmap == null)) {
            if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                spectrumUtils.reset();
            } else {
                ViewUtils2.setImageDrawable(getResources().getDrawable(cn.zenrevik.kwmusixxxxx.R.drawable.music_loacl_bg), currentCover);
            }
        }
    }

    /**
     * Chooses between the vinyl and the plain cover container, then loads the image. With a valid
     * path the bitmap goes to the spectrum or to currentCover and drives the blurred background.
     * Without one the rotation pauses and the placeholder is shown. It returns early when no song
     * is current.
     */
    private void loadCover(String cover, boolean immediate) {
        Music currentMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (currentMusic == null) {
            return;
        }
        // audioType 1 uses the vinyl cover. This matches resolveCoverView, which then rotates
        // vinylCover.
        if (currentMusic.audioType == 1) {
            ViewUtils2.setVisibility(View.VISIBLE, vinylCoverLayout);
            ViewUtils2.setVisibility(View.GONE, coverLayout);
        } else {
            ViewUtils2.setVisibility(View.GONE, vinylCoverLayout);
            ViewUtils2.setVisibility(View.VISIBLE, coverLayout);
        }
        if (coverRequestOptions == null) {
            coverRequestOptions = ImageLoader.newOptions().setPlaceholderResource(-1)
                    .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                    .setFallbackResource(cn.zenrevik.kwmusixxxxx.R.drawable.music_loacl_bg)
                    .setErrorResource(cn.zenrevik.kwmusixxxxx.R.drawable.music_loacl_bg);
        }
        // Recorded before the async load, so onRealPlay sees the newest path even while the image
        // is still loading.
        coverUrl = cover;
        if (FileUtils2.isValidPath(cover)) {
            ImageLoader.with(this).asBitmap().loadUrl(cover).apply(coverRequestOptions).into(new ImageLoadCallback<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    setPlaceholder(null);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ImageLoadInfo loadInfo) {
                    setPlaceholder(null);
                    // Only logs when the fragment is detached. The steps below still run, and
                    // currentCover may need re-resolving.
                    try {
                        NowPlayingFragment.this.requireContext();
                    } catch (Throwable error) {
                        KwLog.logDebug(TAG, "NowPlayingFragment not attached to a context");
                    }
                    if (currentCover == null) {
                        resolveCoverView(currentMusic);
                    }
                    if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                        spectrumUtils.setCoverBitmap(bitmap);
                    } else {
                        ViewUtils2.setImageBitmap(bitmap, currentCover);
                    }
                    PlayProxy.Status status = ServiceHub.getPlayerEvents().getStatus();
                    // Only the onStart load passes immediate=true. Lyrics-driven loads leave
                    // rotation to the play callbacks.
                    if (immediate && status == PlayProxy.Status.PLAYING) {
                        startRotateCover();
                    }
                    applyBlurBackground(bitmap);
                    KwLog.logDebug(TAG, "cover-OK");
                }
            });
        } else {
            // No usable path: rotation stops and the blurred background is asked to clear via a
            // null bitmap.
            pauseRotateCover();
            if (currentCover == null) {
                resolveCoverView(currentMusic);
            }
            if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                spectrumUtils.reset();
            } else {
                ViewUtils2.setImageResource(cn.zenrevik.kwmusixxxxx.R.drawable.music_loacl_bg, currentCover);
            }
            applyBlurBackground(null);
        }
    }

    /**
     * Installs the plain dark or light gradient on both background views. Called at view creation
     * and on theme change, before any cover colour is known.
     */
    private void setDefaultBackground() {
        if (blurBackground != null && playingListLayout != null) {
            GradientDrawable drawable = VisionUtil.getDefaultBackground(isDarkTheme);
            blurBackground.setBackground(drawable);
            playingListLayout.setBackground(drawable);
            return;
        }
        KwLog.logError(TAG, "setDefaultBg bg is null !");
    }

    /**
     * Returns true when a holiday image was found and shown, which tells applyBlurBackground to
     * skip the cover-derived background. An empty path hides the holiday view and returns false.
     */
    private boolean applyHolidaySkinBackground() {
        if (holidayBackground == null) {
            KwLog.logError(TAG, "setHolidaySkinBg is null !");
            return false;
        }
        String holidayPath = ModuleLocator.getSkinMgr().getHolidayPath(ScreenUtils.getPortraitFlag(), isDarkTheme);
        if (TextUtils.isEmpty(holidayPath)) {
            ViewUtils2.setVisibility(View.GONE, holidayBackground);
            return false;
        }
        // The override size is blurBackground's size when the options are first built. Later calls
        // reuse those options.
        if (holidayRequestOptions == null) {
            holidayRequestOptions = ImageLoader.newOptions().setPlaceholderResource(-1)
                    .setOverrideSize(blurBackground.getWidth(), blurBackground.getHeight())
                    .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        ViewUtils2.setVisibility(View.VISIBLE, holidayBackground);
        ImageLoader.with(this).loadUrl(holidayPath).apply(holidayRequestOptions).into(holidayBackground);
        return true;
    }

    /**
     * The order matters: updatePlayPauseIcon(0) shows the bare button background and applies its
     * own loading tint, then this method re-tints the animation with the buffering colour, and
     * that tint is the one that stays.
     */
    private void tintLoadingAnimation() {
        updatePlayPauseIcon(0);
        if (loadingAnimation != null) {
            int color = SkinManager.getInstance().getSkinColor(isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.color.player_buffer_amin_color
                    : cn.zenrevik.kwmusixxxxx.R.color.white_default);
            SkinColorFilter.getInstance().applyToDrawable(loadingAnimation, color);
        }
    }

    /**
     * visionColor 0 means no cover colour has been extracted yet, so the spectrum goes back to its
     * default instead of being painted with 0.
     */
    private void setSpectrumColor() {
        SpectrumUtils utils = spectrumUtils;
        if (utils == null) {
            KwLog.logError(TAG, "setSpectrumColor spectrumUtils is null !");
            return;
        }
        int color = visionColor;
        if (color != 0) {
            utils.setColor(color);
        } else {
            utils.reset();
        }
    }

    /**
     * A non-zero skin theme colour replaces the default thumb, gradient and progress colour. The
     * track and secondary colours always follow dark or light mode.
     */
    private void updateSeekBarStyle() {
        ProgressSeekBar seekBar = this.progressBar;
        if (seekBar == null) {
            return;
        }
        seekBar.setThumb(getSeekBarThumb(isDarkTheme));
        int[] colors = getSeekBarColors(isDarkTheme);
        progressBar.setGradientColors(colors[0], colors[1]);
        progressBar.setProgressColor(getProgressColor(isDarkTheme));
        progressBar.setTrackColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                ? cn.zenrevik.kwmusixxxxx.R.color.white_15 : cn.zenrevik.kwmusixxxxx.R.color.black_15));
        progressBar.setSecondaryColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                ? cn.zenrevik.kwmusixxxxx.R.color.white_5 : cn.zenrevik.kwmusixxxxx.R.color.black_5));
        // The player style is applied last, so it can override anything set above.
        ServiceLocator.configHolder.getPlayerStyle().applySeekBarStyle(progressBar);
    }

    /**
     * Static entry point that lets code outside this class reach the private player-state handler.
     */
    public static void dispatchPlayerState(NowPlayingFragment fragment, PlayerState state) {
        fragment.onPlayerStateChanged(state);
    }

    /**
     * Shown at most once per preference store: the flag is written as soon as the guide appears.
     * It is skipped while the swipe guide is visible, so the two guides never overlap.
     */
    private void showDoubleClickGuide() {
        if (swipeGestureGuide != null && swipeGestureGuide.getVisibility() == View.VISIBLE) {
            KwLog.logError(TAG, "swipeGestureGuide already show!");
            return;
        }
        if (!PreferenceHelper.getBoolean("appconfig", "key_lyric_double_click_guide", false)) {
            if (doubleClickGuide != null) {
                doubleClickGuide.setVisibility(View.VISIBLE);
                PreferenceHelper.putBoolean("appconfig", "key_lyric_double_click_guide", true, false);
                scheduleGuideHide(doubleClickGuide);
            } else {
                KwLog.logError(TAG, "showDoubleClickGuide doubleClickGuide is null !");
            }
        }
    }

    // 10 秒后自动隐藏引导
    private void scheduleGuideHide(View view) {
        // Stored so onDestroyView can cancel the pending hide. A second guide replaces the stored
        // reference.
        guideHideTask = new EventBus.TaskCallback() {
            @Override
            public void call() {
                try {
                    requireContext();
                } catch (Throwable error) {
                    KwLog.logDebug(TAG, "NowPlayingFragment not attached to a context");
                }
                ButtonStyler.hideView(view);
            }
        };
        EventBus.getInstance().postDelayed(10000, guideHideTask);
    }

    /**
     * Only acts when the loader and play button exist and the state actually changes. Hiding also
     * re-renders the play/pause icon, which updatePlayPauseIcon(0) had replaced with a bare
     * background.
     */
    private void setLoadingVisible(boolean isLoading) {
        LoadView view = this.loadView;
        if (view != null && playPauseButton != null && this.loading != isLoading) {
            this.loading = isLoading;
            if (isLoading) {
                view.setVisibility(View.VISIBLE);
                if (this.loadingAnimation != null) {
                    tintLoadingAnimation();
                    this.loadingAnimation.start();
                }
            } else {
                view.setVisibility(View.GONE);
                // Restores the real play or pause icon after buffering ends.
                updatePlayStateUi();
                AnimationDrawable animation = this.loadingAnimation;
                if (animation != null) {
                    animation.stop();
                }
            }
        }
    }

    /**
     * 点击切换到试听音质
     */
    private void switchTryQuality() {
        // Switches playback to the trial quality by updating the cache's try mode, try quality and
        // quality index, then replaying the same list at the same index so the new quality takes
        // effect. Users who are not logged in get the login dialog instead.
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        // The current index is passed unchanged to replaceAndPlay. A play list must already exist
        // here.
        int curPlayPos = ServiceHub.getPlayerEvents().getCurrentIndex();
        Music music = musicList.getMusics().get(curPlayPos);
        if (UserInfoHelper.isLoginValid()) {
            TryChildInfo tryChildInfo = PaySwitchUtil.getInstance().getTryChildInfo();
            if (tryChildInfo != null) {
                CacheManager cacheManager = ServiceHub.getCacheMgr();
                // The cache is updated before the switch. A try type that matches no case still
                // changes these values, but nothing is replayed.
                cacheManager.setTryMode(3);
                String tryType = tryChildInfo.getTryType();
                ServiceHub.getCacheMgr().setTryQuality(tryType);
                // Each case maps the try type to a quality index and restarts the current song.
                // For example, "TYR_FLAC" stores LOSSLESS.ordinal() and calls replaceAndPlay(list,
                // curPlayPos).
                switch (tryType) {
                    case "TYR_HR":
                        ServiceHub.getCacheMgr().setQualityIndex(MusicQuality.HIRES.ordinal());
                        PlayController.getInstance().replaceAndPlay(musicList.getMusics(), curPlayPos);
                        break;
                    case "TYR_REALLY_QUALITY":
                        // Unlike the other cases, this one takes the quality from the song's own
                        // ZPLY resource.
                        NetResource netResource = music.getResource(MusicQuality.ZPLY);
                        ServiceHub.getCacheMgr().setQualityIndex(netResource.quality.ordinal());
                        PlayController.getInstance().replaceAndPlay(musicList.getMusics(), curPlayPos);
                        break;
                    case "TYR_FLAC":
                        ServiceHub.getCacheMgr().setQualityIndex(MusicQuality.LOSSLESS.ordinal());
                        PlayController.getInstance().replaceAndPlay(musicList.getMusics(), curPlayPos);
                        break;
                    case "TYR_SUPER_QUALITY":
                        ServiceHub.getCacheMgr().setQualityIndex(MusicQuality.PERFECT.ordinal());
                        PlayController.getInstance().replaceAndPlay(musicList.getMusics(), curPlayPos);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Without a valid login no cache value is changed; only the login dialog is shown.
            MainActivity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showSpectrumPopup(Activity activity) {
        AnimatedPopup popup = this.spectrumPopup;
        KwLog.logInfo(TAG, "showSelectSpectrumPopup: " + popup);
        // The popup is anchored to the icon row in portrait mode and to the play/pause button in
        // landscape mode.
        if (popup != null) {
            ServiceLocator.configHolder.showPopup(popup, ScreenUtils.isPortraitMode() ? lyricIconsContainer : playPauseButton, 1, 0.0F, 1);
            return;
        }
        AnimatedPopup newPopup = new AnimatedPopup(getActivity());
        this.spectrumPopup = newPopup;
        newPopup.animStyle = AnimatedPopup.DEFAULT_STYLE;
        View contentView = activity.getLayoutInflater().inflate(cn.zenrevik.kwmusixxxxx.R.layout.layout_select_effect, null);
        Drawable drawable = SkinManager.getInstance().getSkinDrawable(isDarkTheme
                ? cn.zenrevik.kwmusixxxxx.R.drawable.bg_effect_black
                : cn.zenrevik.kwmusixxxxx.R.drawable.bg_effect_white);
        contentView.setBackground(drawable);
        newPopup.setContent(contentView);
        newPopup.setBackgroundDrawable(drawable);
        View root = getRootView();
        int rootWidth;
        if (root != null) {
            rootWidth = root.getWidth();
        } else {
            rootWidth = 0;
        }
        // A missing or not-yet-measured root (width 0) falls back to the screen width.
        if (rootWidth <= 0) {
            rootWidth = ScreenInfos.getScreenWidth();
        }
        // The popup is 96 px narrower than the page. For example, a 1920 px root gives 1824.
        rootWidth -= 96;
        newPopup.setWidth(rootWidth);
        // Only portrait mode uses the shared static Y offset; landscape mode uses 0.
        newPopup.setOffsetY(ScreenUtils.isPortraitMode() ? popupYOffset : 0);
        newPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {}
        });
        ServiceLocator.configHolder.showPopup(newPopup, ScreenUtils.isPortraitMode() ? lyricIconsContainer : playPauseButton, 1, 0.0F, 1);
        TextView titleText = contentView.findViewById(cn.zenrevik.kwmusixxxxx.R.id.tv_title);
        titleText.setTextColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                ? cn.zenrevik.kwmusixxxxx.R.color.white_default : cn.zenrevik.kwmusixxxxx.R.color.black_default));
        RecyclerView spectrumList = contentView.findViewById(cn.zenrevik.kwmusixxxxx.R.id.rv_select_spectrum);
        ImageView closeIcon = contentView.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_close);
        closeIcon.setImageResource(isDarkTheme ? cn.zenrevik.kwmusixxxxx.R.drawable.close_white
                : cn.zenrevik.kwmusixxxxx.R.drawable.close_black);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow window = getSpectrumPopup();
                if (window != null) {
                    window.dismiss();
                }
            }
        });
        KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1, (int) getResources().getDimension(cn.zenrevik.kwmusixxxxx.R.dimen.x1));
        spectrumList.setLayoutManager(layoutManager);
        spectrumList.addItemDecoration(itemDecoration);
        // A new adapter is created each time the popup is built. The applySpectrumChoice and VIP
        // callbacks update whichever adapter is current.
        spectrumAdapter = new SelectSpectrumAdapter(this);
        spectrumAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof SpectrumItem) {
                    PopupWindow window = getSpectrumPopup();
                    if (window != null) {
                        window.dismiss();
                    }
                    SpectrumItem spectrumItem = (SpectrumItem) item;
                    // Only the "pdfmdx0" effect skips the server check and goes straight to the
                    // local rules in applySpectrumChoice. Every other effect is checked as a
                    // PLAYER_EFFECT VIP feature first.
                    if (!"pdfmdx0".equals(spectrumItem.getEffectName())) {
                        VipFeatureCheckRequest vipFeatureCheckRequest = new VipFeatureCheckRequest();
                        vipFeatureCheckRequest.setFeatureName("" + spectrumItem.getEffectName());
                        vipFeatureCheckRequest.setFeature(VipFeatureType.PLAYER_EFFECT);
                        // The check is asynchronous. Both callbacks bail out when the view has
                        // been destroyed in the meantime.
                        UserInfoHelper.requestUserInfo(vipFeatureCheckRequest, new UserInfoHelper.LoginCallback() {
                            @Override
                            public void onResult(boolean isSuc, String reason) {
                                if (destroyed) {
                                    KwLog.logInfo(TAG, " m:checkVipFeature onLoadSuccess isDestroyed:true");
                                    return;
                                }
                                // On success the effect name and index are stored statically, the
                                // spectrum re-renders, and FFT delivery is switched to match what
                                // the new effect needs.
                                if (isSuc) {
                                    SpectrumUtils.setEffectName(spectrumItem.getEffectName());
                                    SpectrumUtils.setEffectIndex(position);
                                    if (spectrumUtils != null) {
                                        spectrumUtils.refreshEffect();
                                        spectrumItem.setSelected(true);
                                        if (spectrumAdapter != null) {
                                            spectrumAdapter.updateSelection();
                                            spectrumAdapter.notifyDataSetChanged();
                                        }
                                        ServiceHub.getPlayerEvents().setFFTDataEnable(SpectrumUtils.isFftEnabled());
                                        String tips = getResources().getString(cn.zenrevik.kwmusixxxxx.R.string.play_spectrum_set_success_tips);
                                        // The toast text depends on the item's vipType: 1 and 2
                                        // get their own tips, and any other value uses the generic
                                        // tip.
                                        if (spectrumItem.getVipType() == 1) {
                                            tips = getResources().getString(cn.zenrevik.kwmusixxxxx.R.string.play_spectrum_car_vip_set_success_tips);
                                        } else if (spectrumItem.getVipType() == 2) {
                                            tips = getResources().getString(cn.zenrevik.kwmusixxxxx.R.string.play_spectrum_super_vip_set_success_tips);
                                        }
                                        updatePlayStateUi();
                                        ToastUtils.postToastForced(tips);
                                    }
                                } else {
                                    MainActivity mainActivity = MainActivity.getActiveInstance();
                                    if (mainActivity != null) {
                                        // The failure reason selects the upsell: "CARPLAY_VIP"
                                        // opens the VIP page by the item's link,
                                        // "CATEGRAY_SUPER_VIP" opens the super-VIP page, and a
                                        // missing login opens the login dialog. Any other reason
                                        // is only logged.
                                        if ("CARPLAY_VIP".equals(reason)) {
                                            mainActivity.openVipPageByTag(spectrumItem.getLink(), false);
                                        } else if ("CATEGRAY_SUPER_VIP".equals(reason)) {
                                            JumpUtils.jumpToSuperVip(mainActivity, spectrumItem.getLink());
                                        } else if (!UserInfoHelper.isLoginValid()) {
                                            DialogUtils.showLoginDialog(mainActivity);
                                        } else {
                                            KwLog.logWarn(TAG, "没有通过 也不知道开通什么vip");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(String reason) {
                                if (destroyed) {
                                    KwLog.logInfo(TAG, " m:checkVipFeature onFaild isDestroyed:true");
                                    return;
                                }
                                KwLog.logError(TAG, " checkVipFeature error:" + reason);
                                applySpectrumChoice(spectrumItem, position);
                            }
                        });
                    } else {
                        applySpectrumChoice(spectrumItem, position);
                    }
                }
            }
        });
        // Opens the list at the effect that was last saved.
        spectrumList.setAdapter(spectrumAdapter);
        spectrumList.scrollToPosition(SpectrumUtils.getEffectIndex());
        spectrumAdapter.notifyDataSetChanged();
    }

    // 播放列表被清空时重置页面
    private void onPlayListCleared() {
        // Deferred through EventBus.post. The list may be repopulated before the task runs, so the
        // null checks are made again inside it.
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                // The page is reset only when both the current song and the play list are still
                // gone. Otherwise the task does nothing.
                if (ServiceHub.getPlayerEvents().getCurrentMusic() == null && ServiceHub.getPlayerEvents().getPlayList() == null) {
                    ServiceHub.getPlayerEvents().stop();
                    if (currentCover != null) {
                        ViewUtils2.setImageDrawable(getResources()
                                .getDrawable(cn.zenrevik.kwmusixxxxx.R.drawable.music_loacl_bg), currentCover);
                    }
                    pauseRotateCover();
                    updateSongInfo(null);
                    updatePlayStateUi();
                    qualityText.setText("未知");
                    updateMusicUi(null);
                    updateMvButton(null);
                    refreshPlayProgress();
                    CircleImageUtils.setRefreshing(false);
                    if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                        spectrumUtils.reset();
                        setSpectrumColor();
                        spectrumUtils.pause();
                    }
                }
            }
        });
    }

    /**
     * The mirror of showDoubleClickGuide with its own preference key. It is skipped while the
     * double-click guide is visible and shown at most once.
     */
    private void showSwipeGestureGuide() {
        if (doubleClickGuide != null && doubleClickGuide.getVisibility() == View.VISIBLE) {
            KwLog.logError(TAG, "doubleClickGuide already show!");
            return;
        }
        if (!PreferenceHelper.getBoolean("appconfig", "key_lyric_swipe_gesture_guide", false)) {
            if (swipeGestureGuide != null) {
                swipeGestureGuide.setVisibility(View.VISIBLE);
                PreferenceHelper.putBoolean("appconfig", "key_lyric_swipe_gesture_guide", true, false);
                scheduleGuideHide(swipeGestureGuide);
            }
        }
    }

    /**
     * The helper is created on first use and reused. The clicked view is not passed on.
     */
    private void showArtistInfo(View view) {
        if (artistHelper == null) {
            artistHelper = new ArtistClickHelper(this);
        }
        artistHelper.onClick();
    }

    /**
     * Hides the pay banner first, then shows it only when a song is current, the login is valid
     * and not in progress, trial info exists and the song is flagged isTryPay.
     */
    private void updateTryPayLayout() {
        ButtonStyler.hideView(tryPayLayout);
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        TryChildInfo tryChildInfo = PaySwitchUtil.getInstance().getTryChildInfo();
        if (music != null && UserInfoHelper.isLoginValid() && !UserInfoHelper.isLoggingIn() && tryChildInfo != null) {
            KwLog.logInfo(TAG, "music ext9:" + music.isTryPay);
            if (music.isTryPay) {
                ButtonStyler.showView(tryPayLayout);
                ViewUtils2.setText(tryChildInfo.getPayButtonText(), tryPayButton);
                ViewUtils2.setText(tryChildInfo.getPayNameText(), tryPayNameText);
            }
        }
    }

    private void navigateBack(View v) {
        Navigation.findNavController(v).navigateUp();
    }

    /**
     * 当前音质与试听音质不一致时显示试听提示条
     */
    private void showTryListenHint() {
        // The hint starts hidden and is shown only when every condition below passes.
        ButtonStyler.hideView(tryListenLayout);
        TryChildInfo tryChildInfo = PaySwitchUtil.getInstance().getTryChildInfo();
        if (!UserInfoHelper.isLoggingIn()) {
            ButtonStyler.hideView(tryListenLayout);
            Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
            String tryQuality = ServiceHub.getCacheMgr().getTryQuality();
            KwLog.logError(TAG, "  getTryListenQuality:" + tryQuality);
            // The hint is offered only when the configured try type differs from the try quality
            // already stored in the cache. After switchTryQuality stores that type, the hint stops
            // appearing.
            if (tryChildInfo != null && !tryChildInfo.getTryType().equals(tryQuality)) {
                KwLog.logInfo(TAG, "paySwitchTryChildInfo:" + tryChildInfo.toString());
                if (music != null && music.isFreePlayable() && !music.isTryPay && music.getPlayResource() != null && music.rid > 0L) {
                    // The song must really provide the requested quality: the resource fetched for
                    // the try type has to report that same quality. For example, "TYR_HR" needs
                    // getResource(HIRES).quality == HIRES.
                    boolean matched = ("TYR_FLAC".equals(tryChildInfo.getTryType())
                            && music.getResource(MusicQuality.LOSSLESS).quality == MusicQuality.LOSSLESS)
                            || ("TYR_SUPER_QUALITY".equals(tryChildInfo.getTryType())
                            && music.getResource(MusicQuality.PERFECT).quality == MusicQuality.PERFECT)
                            || ("TYR_HR".equals(tryChildInfo.getTryType())
                            && music.getResource(MusicQuality.HIRES).quality == MusicQuality.HIRES);
                    if (!matched) {
                        return;
                    }
                    KwLog.logInfo(TAG, "music.isPlayFree():" + music.isFreePlayable() + "  quality:" + music.getPlayResource().quality);
                    RelativeLayout layout = tryListenLayout;
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                        tryListenNameText.setText(tryChildInfo.getTryName());
                        // Any earlier hide timer is removed so the countdown restarts. For
                        // example, getDurationSeconds() of 5 hides the hint after 5000 ms.
                        tryListenLayout.removeCallbacks(hideTryListenRunnable);
                        tryListenLayout.postDelayed(hideTryListenRunnable, tryChildInfo.getDurationSeconds() * 1000L);
                    }
                }
            }
        }
    }

    /**
     * A tap on the cover during an audio ad releases the ad. At any other time it asks the theme
     * manager to open the ad page.
     */
    private void handleCoverClick() {
        AudioAdUtils audioAdUtils = AudioAdUtils.INSTANCE;
        if (audioAdUtils.isAdPlaying()) {
            audioAdUtils.release();
        } else {
            ServiceLocator.configHolder.getThemeManager().openAdPage(this);
        }
    }

    /**
     * Does nothing in spectrum mode. Otherwise it builds the rotation animator once, sets the
     * pivot to the centre of the active cover, and then starts or resumes it, unless an audio ad
     * is playing, in which case the cover is reset upright.
     */
    private void startRotateCover() {
        if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
            return;
        }
        if (rotateAnimator == null) {
            float startAngle = CircleImageUtils.ANGLE;
            // One full turn from the saved start angle, repeated forever: 21600 ms per revolution,
            // which is 21.6 s.
            rotateAnimator = ValueAnimator.ofFloat(startAngle, startAngle + 360.0F);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(21600L);
            rotateAnimator.addUpdateListener(this);
            if (currentCover == null) {
                resolveCoverView(null);
            }
            int pivotSize;
            // The pivot is half the cover edge. For example, a vertical layout on a 1080 px wide
            // screen has coverSize 270, so the pivot is 135. The pivot is set only when the
            // animator is built.
            if (currentCover == cover) {
                if (ScreenUtils.isScreenRound2()) {
                    pivotSize = DimensionUtils.getDimensionPixelOffset2(KwApp.getInstance(), cn.zenrevik.kwmusixxxxx.R.dimen.lyric_cover_size) / 2;
                } else {
                    pivotSize = (isVerticalLayout ? coverSize
                            : DimensionUtils.getDimensionPixelOffset2(KwApp.getInstance(), cn.zenrevik.kwmusixxxxx.R.dimen.lyric_cover_size)) / 2;
                }
            } else {
                pivotSize = DimensionUtils.getDimensionPixelOffset2(KwApp.getInstance(), cn.zenrevik.kwmusixxxxx.R.dimen.vinyl_cover) / 2;
            }
            ImageView view = currentCover;
            if (view != null) {
                float pivot = pivotSize;
                view.setPivotX(pivot);
                currentCover.setPivotY(pivot);
            }
        }
        // 播放广告时封面不旋转
        if (AudioAdUtils.INSTANCE.isAdPlaying()) {
            ImageView view = currentCover;
            if (view != null) {
                view.setRotation(0.0F);
            }
        } else {
            // Covers both a first start and a resume after pauseRotateCover. A started animator is
            // only resumed when it is paused.
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            }
        }
    }

    /**
     * Requires a current song, then hands the download to MusicListUtils with this activity.
     */
    private void onDownloadClick() {
        // Every button handler in this class checks the same "click_can_excute" key.
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (music == null) {
            ToastUtils.postToastForced("请先播放歌曲");
            return;
        }
        MusicListUtils.downloadMusic(getActivity(), music);
    }

    /**
     * Source type 2 removes the artist click and hides the "more" marker. Any other type wires the
     * click back to this fragment.
     */
    private void updateArtistLayout(Music music) {
        if (music.getSourceType() == 2) {
            View view = artistLayout;
            if (view != null) {
                view.setOnClickListener(null);
            }
            ButtonStyler.hideView(artistMoreText);
        } else {
            ViewUtils2.setClickListener(this, artistLayout);
            ButtonStyler.showView(artistMoreText);
        }
    }

    private void onEffectClick(View view) {
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        SoundEffectFragment.open(getSourceType());
    }

    /**
     * Returns true only for source type 2. refreshPlayProgress uses this to skip its own
     * playlist-switcher logic for that type. With no song current (a deep link's songs still
     * loading) the song controls show.
     */
    private boolean updateMusicControls(Music music) {
        // Source type 2 hides the effect, quality, like, mode, download and MV controls and shows
        // the ad label. Returning true tells refreshPlayProgress to skip its own play-list
        // handling.
        if (music != null && music.getSourceType() == 2) {
            ButtonStyler.showView(adLabel);
            ButtonStyler.hideView(effectLayout);
            ButtonStyler.hideView(qualityLayout);
            ButtonStyler.hideView(likeButton);
            ButtonStyler.hideView(modeButton);
            ButtonStyler.hideView(downloadButton);
            ButtonStyler.hideView(mvButton);
            // Until the music ad presenter is ready, seeking, prev/next and the play list are
            // unavailable. Once it is ready they return.
            if (!AdManager.INSTANCE.getMusicAdPresenter().isReady()) {
                ProgressSeekBar seekBar = this.progressBar;
                if (seekBar != null) {
                    seekBar.setEnabled(false);
                }
                ButtonStyler.makeInvisible(prevButton);
                ButtonStyler.makeInvisible(nextButton);
                ButtonStyler.hideView(playlistSwitcher);
                ButtonStyler.hideView(playingListLayout);
            } else {
                ProgressSeekBar seekBar = this.progressBar;
                if (seekBar != null) {
                    seekBar.setEnabled(true);
                }
                ButtonStyler.showView(playlistSwitcher);
                ButtonStyler.showView(prevButton);
                ButtonStyler.showView(nextButton);
            }
            return true;
        }
        ButtonStyler.hideView(adLabel);
        ProgressSeekBar seekBar = this.progressBar;
        if (seekBar != null) {
            seekBar.setEnabled(true);
        }
        ButtonStyler.showView(playlistSwitcher);
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        // Radio lists have no browsable play list, so both the switcher and the panel are hidden.
        // For other lists the switcher shows only while the panel is closed.
        if (musicList != null && musicList.getListType() == ListType.LIST_RADIO) {
            ButtonStyler.hideView(playlistSwitcher);
            ViewUtils2.setVisibility(View.GONE, playingListLayout);
        } else {
            View view = playingListLayout;
            if (view != null && view.getVisibility() != View.VISIBLE) {
                ButtonStyler.showView(playlistSwitcher);
            }
        }
        ButtonStyler.showView(prevButton);
        ButtonStyler.showView(nextButton);
        // These only show controls the song supports. Hiding them is left to the other update
        // methods.
        if (MusicListUtils.supportsEffect(music)) {
            ButtonStyler.showView(effectLayout);
            ButtonStyler.showView(qualityLayout);
        }
        if (MusicListUtils.supportsLike(music)) {
            ButtonStyler.showView(likeButton);
        }
        ButtonStyler.showView(modeButton);
        if (MusicListUtils.supportsDownload(music)) {
            ButtonStyler.showView(downloadButton);
        }
        if (MusicListUtils.supportsMv(music)) {
            ButtonStyler.showView(mvButton);
        }
        return false;
    }

    private void onLikeClick() {
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (music != null) {
            MusicListUtils.likeMusic(music, 1);
        }
    }

    /**
     * Applies the colour gradients from the cover to blurBackground and the list panel and records
     * visionColor. It returns false when the result or the views are missing.
     */
    private boolean updateVisionBackground(VisionBackground background) {
        if (background == null) {
            KwLog.logError(TAG, "updateBgForVisionBg bean is null !");
            return false;
        }
        if (blurBackground != null && playingListLayout != null) {
            visionColor = background.getColor();
            GradientDrawable coverBackground = VisionUtil.getCoverBackground(isDarkTheme, background.getColorInfo().getColors());
            GradientDrawable listBackground = VisionUtil.getPlaylistBackground(isDarkTheme, background.getColorInfo().getColors());
            blurBackground.setBackground(coverBackground);
            playingListLayout.setBackground(listBackground);
            // In spectrum mode the new colour tints the spectrum. Otherwise the stored cover
            // bitmap is put back on the active cover view.
            if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
                setSpectrumColor();
            } else {
                ViewUtils2.setImageBitmap(coverBitmap, currentCover);
            }
            return true;
        }
        KwLog.logError(TAG, "updateBgForVisionBg views is null !");
        return false;
    }

    /**
     * Needs a current song and, when required, a strong login. It then opens the MV page with the
     * song wrapped as source type 1.
     */
    private void onMvClick() {
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (music == null) {
            ToastUtils.postToastForced("请先播放歌曲");
            return;
        }
        // A true return means a login prompt is being shown, so navigation stops here.
        if (StrongLoginUtil.showStrongLoginIfNeeded()) {
            return;
        }
        Bundle bundle = new Bundle();
        KwMusic kwMusic = new KwMusic();
        kwMusic.setSourceType(1);
        kwMusic.setMusic(music);
        bundle.putSerializable("kwmusic", kwMusic);
        if (getView() != null) {
            FragmentNavigator.navigateTo(MvFragment.class, bundle);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resolveCoverView(Music music) {
        if (music == null) {
            music = ServiceHub.getPlayerEvents().getCurrentMusic();
        }
        if (music == null) {
            currentCover = cover;
        } else {
            currentCover = music.audioType == 1 ? vinylCover : cover;
        }
    }

    /**
     * Cycles through the four play modes and toasts the new one.
     */
    private void onModeClick() {
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        // Wraps after the last mode. For example, mode 3 gives (3 + 1) % 4 = 0, which is
        // single-song loop.
        int newMode = (ServiceHub.getPlayerEvents().getPlayMode() + 1) % 4;
        ServiceHub.getPlayerEvents().setPlayMode(newMode);
        ToastUtils.showMessage(getActivity(), playModeLabels[newMode]);
        updateModeIcon();
    }

    /**
     * Hidden when there is no song or the song does not support download. Otherwise it is visible,
     * enabled only for a positive rid, and labelled by download status.
     */
    private void updateDownloadButton(Music music) {
        if (this.downloadButton != null) {
            if (music != null && MusicListUtils.supportsDownload(music)) {
                TextView button = this.downloadButton;
                boolean enabled = false;
                button.setVisibility(View.VISIBLE);
                // Songs without a positive rid get the disabled colour and cannot be clicked.
                if (music.rid > 0L) {
                    enabled = true;
                }
                this.downloadButton.setEnabled(enabled);
                if (enabled) {
                    this.downloadButton.setTextColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                            ? cn.zenrevik.kwmusixxxxx.R.color.white_default
                            : cn.zenrevik.kwmusixxxxx.R.color.black_default));
                } else {
                    this.downloadButton.setTextColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                            ? cn.zenrevik.kwmusixxxxx.R.color.disable_click_color_light
                            : cn.zenrevik.kwmusixxxxx.R.color.disable_click_color));
                }
                // Label precedence: already downloaded, then VIP-only, then not downloadable
                // (pay), then the plain download label.
                if (MusicListUtils.isDownloaded(music)) {
                    this.downloadButton.setText(cn.zenrevik.kwmusixxxxx.R.string.play_download_success);
                } else if (music.isVipOnly()) {
                    this.downloadButton.setText(cn.zenrevik.kwmusixxxxx.R.string.play_download_vip);
                } else if (!music.isDownloadable()) {
                    this.downloadButton.setText(cn.zenrevik.kwmusixxxxx.R.string.play_download_pay);
                } else {
                    this.downloadButton.setText(cn.zenrevik.kwmusixxxxx.R.string.lyric_download);
                }
            } else {
                this.downloadButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports a touchscreen source before skipping, and passes the same source code to playNext.
     */
    private void onNextClick() {
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
        KwCarPlay.reportPlayFrom(playFrom);
        PlayController.getInstance().playNext(playFrom.getCode());
    }

    /**
     * Reports a touchscreen source and lets PlayController toggle between play and pause.
     */
    private void onPlayPauseClick() {
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        KwCarPlay.reportPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().togglePlay();
    }

    /**
     * Hidden when the song does not support effects. Otherwise the label defaults to "音效". An
     * enabled galaxy effect on a capable device shows its stored name, and otherwise an enabled
     * car effect with a login session shows the car-effect string.
     */
    private void updateEffectLabel() {
        if (!MusicListUtils.supportsEffect(ServiceHub.getPlayerEvents().getCurrentMusic())) {
            ButtonStyler.hideView(effectLayout);
            return;
        }
        ButtonStyler.showView(effectLayout);
        String effectName = "音效";
        boolean isGalaxyOn = PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        boolean isCarOn = PreferenceHelper.getBoolean("appconfig", "key_car_effect_switcher", false);
        // The galaxy effect is checked first, so when it applies the car-effect label is never
        // chosen.
        if (isGalaxyOn && PlayMusicUtils.isDeviceFeatureEnabled()) {
            if (isGalaxyOn) {
                String storedName = PreferenceHelper.getString("appconfig", "key_galaxy_effect_name", null);
                if (!TextUtils.isEmpty(storedName)) {
                    effectName = storedName;
                }
            }
        } else if (isCarOn && UserInfoHelper.isLoginSession() && isCarOn) {
            effectName = getString(cn.zenrevik.kwmusixxxxx.R.string.car_sound_effect);
        }
        TextView view = effectText;
        if (view != null) {
            view.setText(effectName);
        }
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(isDarkTheme
                ? cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_dark
                : cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_light), effectLayout);
    }

    private void onPrevClick() {
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
        KwCarPlay.reportPlayFrom(playFrom);
        PlayController.getInstance().playPre(playFrom.getCode());
    }

    /**
     * Enables and refreshes all song-dependent controls for a non-null song. With no song it dims
     * them to 30% alpha and shows "00" for both times.
     */
    private void updateMusicUi(Music music) {
        if (music != null) {
            setViewsEnabled(true, likeButton, downloadButton, mvButton, artistLayout, vipImage, effectLayout, playlistSwitcher,
                    prevButton, nextButton, modeButton, spectrumButton, this.progressText, this.durationText, countDownText);
            updateLikeButton();
            updateDownloadButton(music);
            updateMvButton(music);
            updateArtistLayout(music);
            updateVipBadge(music);
            updateSpectrumVisibility();
        } else {
            setViewsEnabled(false, likeButton, downloadButton, mvButton, artistLayout, vipImage, effectLayout, playlistSwitcher,
                    prevButton, nextButton, modeButton, spectrumButton, this.progressText, this.durationText, countDownText);
            TextView positionView = this.progressText;
            if (positionView != null) {
                positionView.setText("00");
            }
            TextView durationView = this.durationText;
            if (durationView != null) {
                durationView.setText("00");
            }
        }
    }

    /**
     * The quality dialog opens only when the song supports switching and PlayMusicUtils allows it
     * now. The dialog reports back through onResult.
     */
    private void onQualityClick(View view) {
        if (!ClickUtils.checkClickAllowed("click_can_excute")) {
            return;
        }
        if (!MusicListUtils.supportsQualitySwitch(ServiceHub.getPlayerEvents().getCurrentMusic())) {
            return;
        }
        if (PlayMusicUtils.canSwitchQuality()) {
            DialogUtils.showQualityListDialog(view.getContext(), view, this);
        }
    }

    private void updateLikeButton() {
        if (likeButton == null) {
            return;
        }
        // Visibility follows isFavoriteEnabled and the collected style follows isFavorite, both
        // read from the current player state.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        boolean visible = playerState.isFavoriteEnabled();
        likeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            return;
        }
        if (playerState.isFavorite()) {
            likeButton.setTextColor(SkinManager.getInstance().getSkinColor(cn.zenrevik.kwmusixxxxx.R.color.unfavorite));
            likeButton.setText(getText(cn.zenrevik.kwmusixxxxx.R.string.collected));
            AccessibilityUtils.setDescription(likeButton, cn.zenrevik.kwmusixxxxx.R.string.cancel_collect);
        } else {
            likeButton.setTextColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.color.white_default : cn.zenrevik.kwmusixxxxx.R.color.black_default));
            likeButton.setText(cn.zenrevik.kwmusixxxxx.R.string.lyric_like);
            AccessibilityUtils.setDescription(likeButton, cn.zenrevik.kwmusixxxxx.R.string.mine_collect);
        }
    }

    /**
     * Disabled views are dimmed to alpha 0.3 and enabled ones restored to 1.0. Null entries are
     * skipped.
     */
    private void setViewsEnabled(boolean enabled, View... views) {
        if (views == null) {
            return;
        }
        for (int index = 0; index < views.length; index++) {
            View item = views[index];
            if (item != null) {
                item.setEnabled(enabled);
                if (enabled) {
                    item.setAlpha(1.0F);
                } else {
                    item.setAlpha(0.3F);
                }
            }
        }
    }

    /**
     * zenraTroPayBar is created in onViewCreated, so this must not run before that.
     */
    private void refreshZenraTroBar() {
        zenraTroPayBar.bind();
    }

    private AnimatedPopup getSpectrumPopup() {
        return spectrumPopup;
    }

    /**
     * The lyric view shows only when the song supports it.
     */
    private void updateLyricVisibility(Music music) {
        ViewUtils2.setVisibility(MusicListUtils.supportsLyricView(music) ? View.VISIBLE : View.GONE, lyricView);
    }

    /**
     * A non-zero skin theme colour is used for both gradient ends. Without one, both ends get the
     * same 60% white (dark mode) or 60% black (light mode).
     */
    private int[] getSeekBarColors(boolean darkTheme) {
        int themeColor = ModuleLocator.getSkinMgr().getThemeColor(ScreenUtils.getPortraitFlag(), darkTheme);
        if (themeColor == 0) {
            return new int[]{SkinManager.getInstance()
                    .getSkinColor(darkTheme ? cn.zenrevik.kwmusixxxxx.R.color.white_60 : cn.zenrevik.kwmusixxxxx.R.color.black_60),
                    SkinManager.getInstance().getSkinColor(!darkTheme ? cn.zenrevik.kwmusixxxxx.R.color.black_60 : cn.zenrevik.kwmusixxxxx.R.color.white_60)};
        }
        return new int[]{themeColor, themeColor};
    }

    /**
     * The button shows when the song supports MV and is enabled only when the song has an MV.
     * Otherwise it stays visible with the disabled colour.
     */
    private void updateMvButton(Music music) {
        TextView button = this.mvButton;
        if (button == null) {
            return;
        }
        button.setVisibility(MusicListUtils.supportsMv(music) ? View.VISIBLE : View.GONE);
        if (music != null && music.hasMv) {
            this.mvButton.setEnabled(true);
            this.mvButton.setTextColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.color.white_default : cn.zenrevik.kwmusixxxxx.R.color.black_default));
        } else {
            this.mvButton.setEnabled(false);
            this.mvButton.setTextColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.color.disable_click_color_light
                    : cn.zenrevik.kwmusixxxxx.R.color.disable_click_color));
        }
    }

    /**
     * Returns the skin theme colour when set, otherwise the default text colour of the current
     * mode.
     */
    private int getProgressColor(boolean darkTheme) {
        int themeColor = ModuleLocator.getSkinMgr().getThemeColor(ScreenUtils.getPortraitFlag(), darkTheme);
        return themeColor == 0
                ? SkinManager.getInstance().getSkinColor(isDarkTheme
                ? cn.zenrevik.kwmusixxxxx.R.color.white_default : cn.zenrevik.kwmusixxxxx.R.color.black_default) : themeColor;
    }

    /**
     * Disables the button with the disabled colour when there is no play list or the list is a
     * radio. Otherwise it shows the current mode's text.
     */
    private void updateModeIcon() {
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        int disabledLightColor = cn.zenrevik.kwmusixxxxx.R.color.disable_click_color_light;
        if (musicList == null) {
            modeButton.setEnabled(false);
            modeButton.setTextColor(SkinManager.getInstance().getSkinColor(!isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.color.disable_click_color : disabledLightColor));
            KwLog.logDebug(TAG, "updateModeIcon-musicList==null");
            return;
        }
        int modeText = -1;
        int textRes = cn.zenrevik.kwmusixxxxx.R.string.mode_all_random;
        // 电台不支持切换播放模式
        if (musicList.getListType() == ListType.LIST_RADIO) {
            modeButton.setEnabled(false);
            modeButton.setTextColor(SkinManager.getInstance().getSkinColor(!isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.color.disable_click_color : disabledLightColor));
            KwLog.logDebug(TAG, "updateModeIcon-listRadio");
        } else {
            // Modes 0..3 map to single loop, sequential, list loop and random, matching
            // playModeLabels.
            int mode = ServiceHub.getPlayerEvents().getPlayMode();
            switch (mode) {
                case 0:
                    modeText = cn.zenrevik.kwmusixxxxx.R.string.mode_single_circle;
                    break;
                case 1:
                    modeText = cn.zenrevik.kwmusixxxxx.R.string.mode_all_order;
                    break;
                case 2:
                    modeText = cn.zenrevik.kwmusixxxxx.R.string.mode_all_circle;
                    break;
                case 3:
                    modeText = cn.zenrevik.kwmusixxxxx.R.string.mode_all_random;
                    break;
                default:
                    break;
            }
            modeButton.setEnabled(true);
            modeButton.setTextColor(SkinManager.getInstance().getSkinColor(isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.color.white_default : cn.zenrevik.kwmusixxxxx.R.color.black_default));
            textRes = modeText;
        }
        modeButton.setText(textRes);
    }

    /**
     * With a skin theme colour, the thumb is a 10 dp oval in that colour. Otherwise the themed
     * thumb drawable is used.
     */
    private Drawable getSeekBarThumb(boolean darkTheme) {
        int themeColor = ModuleLocator.getSkinMgr().getThemeColor(ScreenUtils.getPortraitFlag(), darkTheme);
        if (themeColor == 0) {
            return SkinManager.getInstance().getSkinDrawable(darkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.drawable.seekbar_thumb_dark
                    : cn.zenrevik.kwmusixxxxx.R.drawable.seekbar_thumb_light);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        int size = DensityUtils.dpToPx(10.0F);
        drawable.setSize(size, size);
        drawable.setColor(themeColor);
        return drawable;
    }

    /**
     * Picks the quality badge by precedence: vinyl (audioType 1), 5.1 (audioType 3), lossless when
     * the cache and the song both have it, "至臻2.0" when the ad manager enables hi-res, and
     * otherwise the label for the current play quality. The DB icon is hidden first and re-shown
     * only for the DB quality.
     */
    private void updateQualityLabel(Music music) {
        ViewUtils2.setVisibility(View.GONE, dbIcon);
        if (music == null) {
            return;
        }
        int audioType = music.audioType;
        int darkBackground = cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_dark;
        if (audioType == 1) {
            qualityText.setText(getResources().getText(cn.zenrevik.kwmusixxxxx.R.string.text_item_name_vinyl));
            ButtonStyler.hideView(lowerText);
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(!isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_light : darkBackground), qualityLayout);
            return;
        }
        if (audioType == 3) {
            qualityText.setText(getResources().getText(cn.zenrevik.kwmusixxxxx.R.string.text_item_name_51));
            ButtonStyler.hideView(lowerText);
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(!isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_light : darkBackground), qualityLayout);
            return;
        }
        // This early return leaves qualityLayout's background unchanged.
        if (ServiceHub.getCacheMgr().getCurrentQuality() == MusicQuality.LOSSLESS.ordinal() && music.findResource(MusicQuality.LOSSLESS) != null) {
            qualityText.setText(getResources().getText(cn.zenrevik.kwmusixxxxx.R.string.text_item_name_sq));
            ButtonStyler.hideView(lowerText);
            return;
        }
        // The intro animation plays only once, guarded by the saved flag that is set right after
        // it starts.
        if (ServiceHub.getAdMgr().isHiresEnabled()) {
            if (!VoiceSaveDataUtil.getInstance().isAnimationZp2Enabled()) {
                zpAnimationView.setVisibility(View.VISIBLE);
                zpAnimationView.setAnimation("lottie/daily/zp/zp_ralderix.json");
                zpAnimationView.playAnimation();
                VoiceSaveDataUtil.getInstance().setAnimationZp2Enabled(true);
            }
            qualityText.setText("至臻2.0");
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(!isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_light : darkBackground), qualityLayout);
            return;
        }
        // Looks up the label with PlayMusicUtils.getCurrentPlayQuality.
        ButtonStyler.showView(lowerText);
        int qualityIndex = PlayMusicUtils.getCurrentPlayQuality(music);
        String[] labels = qualityLabels;
        if (labels.length > qualityIndex) {
            // DB quality shows an icon instead of text; every other quality shows the label.
            if (qualityIndex == MusicQuality.DB.ordinal()) {
                ViewUtils2.setVisibility(View.VISIBLE, dbIcon);
                qualityText.setVisibility(View.GONE);
                ImageView icon = qualityIcon;
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                    qualityIcon.setImageResource(isDarkTheme ? cn.zenrevik.kwmusixxxxx.R.mipmap.db_icon_white
                            : cn.zenrevik.kwmusixxxxx.R.mipmap.db_icon);
                }
            } else {
                ViewUtils2.setVisibility(View.GONE, qualityIcon);
                qualityText.setVisibility(View.VISIBLE);
                qualityText.setText(labels[qualityIndex]);
            }
        }
        // Each premium quality has its own one-time intro animation and its own saved flag, so
        // each plays at most once. The listener added in onViewCreated hides the view when it
        // ends.
        if (qualityIndex == MusicQuality.ZPGA501.ordinal() && !VoiceSaveDataUtil.getInstance().isAnimationZpga201Enabled()) {
            zpAnimationView.setVisibility(View.VISIBLE);
            zpAnimationView.setAnimation("lottie/daily/zp/zp_501.json");
            zpAnimationView.playAnimation();
            VoiceSaveDataUtil.getInstance().setAnimationZpga201Enabled(true);
        } else if (qualityIndex == MusicQuality.ZPLY.ordinal() && !VoiceSaveDataUtil.getInstance().isAnimationZplyEnabled()) {
            zpAnimationView.setVisibility(View.VISIBLE);
            zpAnimationView.setAnimation("lottie/daily/zp/zp_ly.json");
            zpAnimationView.playAnimation();
            VoiceSaveDataUtil.getInstance().setAnimationZplyEnabled(true);
        } else if (qualityIndex == MusicQuality.DB.ordinal() && !VoiceSaveDataUtil.getInstance().isAnimationDbEnabled()) {
            zpAnimationView.setVisibility(View.VISIBLE);
            zpAnimationView.setAnimation("lottie/daily/db.json");
            zpAnimationView.playAnimation();
            VoiceSaveDataUtil.getInstance().setAnimationDbEnabled(true);
        }
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(!isDarkTheme
                ? cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_light : darkBackground), qualityLayout);
    }

    /**
     * Binds the transport, loading, trial and progress views and configures the seek bar.
     * onViewCreated calls it after spectrumButton is found, so that button gets its click listener
     * here.
     */
    private void bindViews(View view) {
        prevButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_pre);
        prevButton.setOnClickListener(this);
        playPauseButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_play_pause);
        playPauseButton.setOnClickListener(this);
        loadView = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.lv_loading);
        // The loading animation is optional. Only an AnimationDrawable is kept.
        if (loadView.getDrawable() != null && loadView.getDrawable() instanceof AnimationDrawable) {
            loadingAnimation = (AnimationDrawable) loadView.getDrawable();
        }
        nextButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_next);
        nextButton.setOnClickListener(this);
        likeButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_like);
        modeButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_mode);
        modeButton.setOnClickListener(this);
        downloadButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_download);
        mvButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_mv);
        ViewUtils2.setClickListener(this, likeButton, downloadButton, mvButton, spectrumButton);
        tryListenControl = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.layout_try_listen_control);
        this.tryListenImage = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_try_listening);
        updateTryListenImage();
        ImageView image = this.tryListenImage;
        if (image != null) {
            image.setOnClickListener(this);
        }
        progressText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.play_progress_txt);
        durationText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.play_during_txt);
        AccessibilityUtils.setDescription(prevButton, cn.zenrevik.kwmusixxxxx.R.string.previous_song);
        AccessibilityUtils.setDescription(nextButton, cn.zenrevik.kwmusixxxxx.R.string.next_song);
        AccessibilityUtils.setDescription(downloadButton, cn.zenrevik.kwmusixxxxx.R.string.download);
        progressBar = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.seekbar_play_progress);
        progressBar.setStyle(ServiceLocator.configHolder.getSeekBarConfig().getStyle());
        // Progress runs from 0 to 1000. This scale is why onProgressChanged divides by 1000.
        progressBar.setMax(1000);
        updateSeekBarStyle();
        progressBar.setBarHeight(DimensionUtils.getDimensionPixelOffset2(KwApp.getInstance(), cn.zenrevik.kwmusixxxxx.R.dimen.lyric_progress_bar_height));
        progressBar.setOnSeekListener(new ProgressSeekBar.OnSeekListener() {
            @Override
            public void onProgressChanged(ProgressSeekBar seekBar, int progress, boolean fromUser) {
                // Only user seeks update the text. For example, progress 500 of a 240000 ms song
                // gives 0.5 × 240000 / 1000 = 120 s, so the text is formatted with 2 and 0.
                if (seeking) {
                    double seconds = progress / 1000.0 * ServiceHub.getPlayerEvents().getDuration() / 1000.0;
                    String positionText = StringUtils.format(getResources()
                            .getString(cn.zenrevik.kwmusixxxxx.R.string.text_song_time), (int) (seconds / 60.0),
                            (int) (seconds % 60.0));
                    progressText.setText(positionText);
                    KwLog.logInfo(TAG,
                            StringUtils.format(" onProgressChanged strPlayPos:%s playPos:%s", positionText, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(ProgressSeekBar seekBar) {
                // Both flags are set so no player callback overwrites the text or thumb while
                // dragging.
                trackingTouch = true;
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(ProgressSeekBar seekBar) {
                trackingTouch = false;
                PlayControl playControl = ServiceHub.getPlayerEvents();
                // The seek is issued only on release. seeking stays true until onSeekSuccess, a
                // stop or a failure clears it.
                int position = KwRangeSeekBar.progressToPosition(seekBar.getProgress(), playControl.getDuration());
                ServiceHub.getPlayerEvents().seek(position);
            }
        });
    }

    /**
     * Empty or missing names fall back to "未知歌曲" and "未知歌手".
     */
    private void updateSongInfo(Music music) {
        String songName = "未知歌曲";
        String artistName = "未知歌手";
        if (music != null) {
            if (!TextUtils.isEmpty(music.name)) {
                songName = music.name;
            }
            if (!TextUtils.isEmpty(music.artist)) {
                artistName = music.artist;
            }
        }
        songNameText.setText(songName);
        artistNameText.setText(artistName);
    }

    /**
     * @param state 0 缓冲中，1 播放中，2 暂停
     */
    private void updatePlayPauseIcon(int state) {
        // Loads the button background plus the right icon. A non-zero skin theme colour gives an
        // oval background sized to the button's current width. A skin URL, when present, replaces
        // the built-in pause or play icon. Any state other than 0, 1 or 2 is only logged.
        if (playPauseButton == null) {
            KwLog.logError(TAG, "updatePlayPauseIcon playPauseBtn is null !");
            return;
        }
        KwLog.logInfo(TAG, "updatePlayPauseIcon state = " + state);
        int flag = ScreenUtils.getPortraitFlag();
        int themeColor = ModuleLocator.getSkinMgr().getThemeColor(flag, isDarkTheme);
        Drawable background;
        // Without a theme colour, the player style's background is used. A non-positive resource
        // id from it falls back to the built-in white or black background.
        if (themeColor == 0) {
            int backgroundRes = ServiceLocator.configHolder.getPlayerStyle().getButtonBackground(isDarkTheme);
            if (backgroundRes <= 0) {
                if (isDarkTheme) {
                    backgroundRes = cn.zenrevik.kwmusixxxxx.R.drawable.bg_play_white;
                } else {
                    backgroundRes = cn.zenrevik.kwmusixxxxx.R.drawable.bg_play_black;
                }
            }
            background = SkinManager.getInstance().getSkinDrawable(backgroundRes);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            int size = playPauseButton.getWidth();
            drawable.setSize(size, size);
            drawable.setColor(themeColor);
            background = drawable;
        }
        // Buffering: only the background is shown so the loading animation can sit on top, tinted
        // with the colour opposite to the theme.
        if (state == 0) {
            if (playPauseButton != null) {
                ImageLoader.with(this).loadDrawable(background).apply(playPauseRequestOptions.setPlaceholderDrawable(background)).into(playPauseButton);
            }
            int loadingColor = SkinManager.getInstance().getSkinColor(isDarkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.color.black_default : cn.zenrevik.kwmusixxxxx.R.color.white_default);
            if (loadingAnimation != null) {
                SkinColorFilter.getInstance().applyToDrawable(loadingAnimation, loadingColor);
            }
            AccessibilityUtils.setDescription(playPauseButton, "");
        } else if (state == 1) {
            // Playing shows the pause icon, and the accessibility text describes the pause action.
            String url = ModuleLocator.getSkinMgr().getPauseIconUrl(flag, isDarkTheme);
            if (TextUtils.isEmpty(url)) {
                int iconRes;
                if (isDarkTheme) {
                    iconRes = cn.zenrevik.kwmusixxxxx.R.drawable.pause_white;
                } else {
                    iconRes = cn.zenrevik.kwmusixxxxx.R.drawable.pause_black;
                }
                Drawable icon = SkinManager.getInstance().getSkinDrawable(iconRes);
                ImageLoader.with(this).loadDrawable(icon).apply(playPauseRequestOptions.setPlaceholderDrawable(icon)).into(playPauseButton);
            } else {
                ImageLoader.with(this).loadUrl(url).apply(playPauseRequestOptions.setPlaceholderDrawable(background)).into(playPauseButton);
            }
            AccessibilityUtils.setDescription(playPauseButton, cn.zenrevik.kwmusixxxxx.R.string.pause);
        } else if (state == 2) {
            String url = ModuleLocator.getSkinMgr().getPlayIconUrl(flag, isDarkTheme);
            if (TextUtils.isEmpty(url)) {
                int iconRes;
                if (isDarkTheme) {
                    iconRes = cn.zenrevik.kwmusixxxxx.R.drawable.play_white;
                } else {
                    iconRes = cn.zenrevik.kwmusixxxxx.R.drawable.play_black;
                }
                Drawable icon = SkinManager.getInstance().getSkinDrawable(iconRes);
                ImageLoader.with(this).loadDrawable(icon).apply(playPauseRequestOptions.setPlaceholderDrawable(icon)).into(playPauseButton);
            } else {
                ImageLoader.with(this).loadUrl(url).apply(playPauseRequestOptions.setPlaceholderDrawable(background)).into(playPauseButton);
            }
            AccessibilityUtils.setDescription(playPauseButton, cn.zenrevik.kwmusixxxxx.R.string.play);
        } else {
            KwLog.logError(TAG, "updatePlayPauseIcon state is wrong ! state = " + state);
        }
    }

    /**
     * Keeps the like button in step with every state change and shows the loader only while
     * buffering. Every other listed status hides it.
     */
    private void handlePlayerState(PlayerState state) {
        updateLikeButton();
        switch (state.getStatus()) {
            case BUFFERING:
                setLoadingVisible(true);
                break;
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
            case PLAYING:
                setLoadingVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Static entry point for other screens. It refuses with a toast when no song is current,
     * otherwise it navigates by the page's content URI.
     */
    public static void openNowPlayingPage() {
        KeyBoardUtils.hideKeyboardInMain();
        if (ServiceHub.getPlayerEvents().getCurrentMusic() == null) {
            ToastUtils.postToastForced("请选择歌曲播放");
            return;
        }
        FragmentNavigator.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFrg"));
    }

    // 支持频谱时用频谱替换旋转封面
    private void updateSpectrumVisibility() {
        // Spectrum mode shows the spectrum button and layout and hides the static cover. The
        // helper is created from the root view the first time, and on later calls FFT delivery is
        // re-synced. Without spectrum support, FFT delivery is switched off.
        if (MusicListUtils.isSpectrumSupported()) {
            ViewUtils2.setVisibility(View.VISIBLE, spectrumButton);
            ViewUtils2.setVisibility(View.VISIBLE, spectrumLayout);
            ViewUtils2.setVisibility(View.GONE, cover);
            if (spectrumUtils == null) {
                View root = getRootView();
                if (root != null) {
                    spectrumUtils = new SpectrumUtils(root);
                }
            } else {
                ServiceHub.getPlayerEvents().setFFTDataEnable(SpectrumUtils.isFftEnabled());
            }
        } else {
            ViewUtils2.setVisibility(View.GONE, spectrumButton);
            ViewUtils2.setVisibility(View.GONE, spectrumLayout);
            ViewUtils2.setVisibility(View.VISIBLE, cover);
            ServiceHub.getPlayerEvents().setFFTDataEnable(false);
        }
    }

    /**
     * Back closes the swipe guide, then the double-click guide, then the play list, one per press.
     * It returns false when none of them was open, so the default back handling runs.
     */
    private boolean handleBackPress() {
        RelativeLayout swipeGuide = swipeGestureGuide;
        if (swipeGuide != null && swipeGuide.getVisibility() == View.VISIBLE) {
            swipeGestureGuide.setVisibility(View.GONE);
            return true;
        }
        RelativeLayout doubleGuide = doubleClickGuide;
        if (doubleGuide != null && doubleGuide.getVisibility() == View.VISIBLE) {
            doubleClickGuide.setVisibility(View.GONE);
            return true;
        }
        View view = playingListLayout;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            animatePlaylist(false);
            return true;
        }
        return false;
    }

    /**
     * Loads the themed trial icon. The options are sized from the image's dimensions on first use.
     */
    private void updateTryListenImage() {
        if (tryListenImage == null) {
            KwLog.logError(TAG, "updateTryListeningImg img is null ");
            return;
        }
        if (tryListenOptions == null) {
            tryListenOptions = new KwRequestOptions().setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .disableDiskCache()
                    .setOverrideSize(tryListenImage.getWidth(), tryListenImage.getHeight());
        }
        ImageLoader.with(this)
                .loadResource(isDarkTheme ? cn.zenrevik.kwmusixxxxx.R.drawable.lyric_try_listening_deep
                        : cn.zenrevik.kwmusixxxxx.R.drawable.lyric_try_listening).apply(tryListenOptions).into(tryListenImage);
    }

    /**
     * Deletes the single song at position. On success it refreshes the title for the new current
     * song, or leaves the page when the list has become empty.
     */
    private void deleteSongAt(PlaylistAdapter adapter, int position) {
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        List<Music> musics = new ArrayList<>();
        musics.add(adapter.getItem(position));
        MusicListUtils.deleteMusics(getActivity(), musicList, musics, new MusicListUtils.DeleteCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.postToastForced(getString(cn.zenrevik.kwmusixxxxx.R.string.delete_success));
                MusicList list = ServiceHub.getPlayerEvents().getPlayList();
                if (list != null && !list.isEmpty()) {
                    Music current = ServiceHub.getPlayerEvents().getCurrentMusic();
                    updateSongInfo(current);
                } else {
                    // 播放列表为空时退出播放页
                    navigateBack(playlistView);
                }
            }

            @Override
            public void onFailure() {}
        });
    }

    /**
     * Trial songs (when no login is in progress) get the trial start, end and duration marked on
     * the progress bar and the trial control shown. Otherwise the bar is reset and the control
     * made invisible, which keeps its space in the layout.
     */
    private void updateTryListenControl(Music music) {
        if ((music != null && music.isTrial()) && !UserInfoHelper.isLoggingIn()) {
            PlayControl playControl = ServiceHub.getPlayerEvents();
            int start = playControl.getTryStart();
            int end = playControl.getTryEnd();
            int duration = playControl.getDuration();
            progressBar.updateProgress(start, end, duration);
            ButtonStyler.showView(tryListenControl);
        } else {
            progressBar.reset();
            ButtonStyler.makeInvisible(tryListenControl);
        }
    }

    /**
     * Every progress event simply redraws the progress area.
     */
    private void onPlayerStateEvent(PlayerState state) {
        refreshPlayProgress();
    }

    /**
     * Recolours the texts and backgrounds, then refreshes the views whose colours also depend on
     * song state.
     */
    private void applyTheme(boolean darkTheme) {
        ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(darkTheme
                        ? cn.zenrevik.kwmusixxxxx.R.color.white_default : cn.zenrevik.kwmusixxxxx.R.color.black_default),
                pageBack, artistMoreText, playlistSwitcher, songNameText, qualityText, effectText, lowerText, lowerHintText,
                prevButton, nextButton, modeButton, spectrumButton, playlistCloseText);
        ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(darkTheme
                ? cn.zenrevik.kwmusixxxxx.R.color.white_60 : cn.zenrevik.kwmusixxxxx.R.color.black_60), artistNameText, progressText, durationText);
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(darkTheme
                ? cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_dark
                : cn.zenrevik.kwmusixxxxx.R.drawable.shape_radius_light), qualityLayout, effectLayout);
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(cn.zenrevik.kwmusixxxxx.R.color.black_10), playListBackground);
        if (isVerticalLayout) {
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(darkTheme
                    ? cn.zenrevik.kwmusixxxxx.R.drawable.playlist_close_shape
                    : cn.zenrevik.kwmusixxxxx.R.drawable.playlist_close_shape_black), playlistCloseText);
        }
        DrawLyricView view = lyricView;
        if (view != null) {
            view.applyTheme(darkTheme);
        }
        PlaylistAdapter adapter = this.playlistAdapter;
        if (adapter != null) {
            // The adapter reads the field, which onThemeChanged updates before calling this.
            adapter.setDarkTheme(isDarkTheme);
        }
        updateTryListenImage();
        updateLikeButton();
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        updateMvButton(music);
        updateDownloadButton(music);
    }

    private void onPlayerStateChanged(PlayerState state) {
        handlePlayerState(state);
    }

    /**
     * The badge shows only for songs with a positive rid that are neither free, pay-locked nor
     * VIP-only. It must not be called with null; updateMusicUi calls it only for a non-null song.
     */
    private void updateVipBadge(Music music) {
        if (music.rid > 0L && !music.isFreePlayable() && !music.isPayLocked() && !music.isVipOnly()) {
            ButtonStyler.showView(vipImage);
            ButtonStyler.showView(miniLyricVip);
        } else {
            ButtonStyler.hideView(vipImage);
            ButtonStyler.hideView(miniLyricVip);
        }
    }

    // 在封面上左右滑动切换歌曲
    private boolean onPlaylistTouch(GestureDetector detector, View view, MotionEvent event) {
        // The down X is stored, and on up the down-minus-up distance decides. For example, down at
        // 400 and up at 300 gives 100, which is over 50, so onPrevClick runs. A distance under -50
        // runs onNextClick. The event is still handed to the gesture detector for taps.
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                float distance = touchDownX - event.getX();
                touchDownX = distance;
                if (distance > 50.0F) {
                    onPrevClick();
                } else if (distance < -50.0F) {
                    onNextClick();
                }
            }
        } else {
            touchDownX = event.getX();
        }
        return detector.onTouchEvent(event);
    }

    /**
     * Lets the lyric view share the tap detector without the swipe handling.
     */
    private static boolean forwardTouchToDetector(GestureDetector detector, View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void showPlaylistNow() {
        animatePlaylist(true);
    }

    /**
     * Reads the coverBitmap field, so the colours follow the latest bitmap stored by
     * applyBlurBackground.
     */
    private VisionBackground buildVisionBackground() throws Exception {
        return VisionUtil.createVisionBackground(isDarkTheme, coverBitmap);
    }

    /**
     * A cancelled job returns false without touching the views.
     */
    private Boolean applyVisionBackground(VisionBackground background, Boolean cancelled) {
        if (cancelled) {
            return Boolean.FALSE;
        }
        return updateVisionBackground(background);
    }

    /**
     * The native blur runs first. When it returns null the Java blur runs at the same radius 50,
     * and a throw from it yields null.
     */
    private static Bitmap blurBitmap(Bitmap source) throws Exception {
        Bitmap result = NativeBlurProcess.blur(source, 50);
        if (result == null) {
            JavaBlurProcess blurProcess = new JavaBlurProcess();
            try {
                result = blurProcess.blur(source, 50.0F);
            } catch (Throwable throwable) {
                return null;
            }
        }
        return result;
    }

    /**
     * A cancelled job or a null result leaves the previous mask image in place.
     */
    private Boolean showBlurredBackground(Bitmap bitmap, Boolean cancelled) {
        if (cancelled) {
            return Boolean.FALSE;
        }
        if (bitmap != null) {
            maskBackground.setImageBitmap(bitmap);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * The local VIP rules: vipType 1 needs a login session or VIP and opens the VIP page
     * otherwise; vipType 2 needs VIP and opens the super-VIP page otherwise. A permitted choice
     * saves the effect, refreshes the picker and FFT delivery, and shows a toast.
     */
    private void applySpectrumChoice(SpectrumItem spectrumItem, int position) {
        if (spectrumItem.getVipType() == 1 && !UserInfoHelper.isLoginSession() && !UserInfoHelper.isVip()) {
            MainActivity mainActivity = MainActivity.getActiveInstance();
            if (mainActivity != null) {
                mainActivity.openVipPageByTag(spectrumItem.getLink(), false);
            }
        } else if (spectrumItem.getVipType() == 2 && !UserInfoHelper.isVip()) {
            JumpUtils.jumpToSuperVip(MainActivity.getActiveInstance(), spectrumItem.getLink());
        } else {
            SpectrumUtils.setEffectName(spectrumItem.getEffectName());
            SpectrumUtils.setEffectIndex(position);
            // The effect is already saved statically above. Without a helper or a context only the
            // UI refresh is skipped.
            if (spectrumUtils != null && getContext() != null) {
                spectrumUtils.refreshEffect();
                spectrumItem.setSelected(true);
                SelectSpectrumAdapter adapter = this.spectrumAdapter;
                if (adapter != null) {
                    adapter.updateSelection();
                    this.spectrumAdapter.notifyDataSetChanged();
                }
                ServiceHub.getPlayerEvents().setFFTDataEnable(SpectrumUtils.isFftEnabled());
                String tips = getResources().getString(cn.zenrevik.kwmusixxxxx.R.string.play_spectrum_set_success_tips);
                if (spectrumItem.getVipType() == 1) {
                    tips = getResources().getString(cn.zenrevik.kwmusixxxxx.R.string.play_spectrum_car_vip_set_success_tips);
                } else if (spectrumItem.getVipType() == 2) {
                    tips = getResources().getString(cn.zenrevik.kwmusixxxxx.R.string.play_spectrum_super_vip_set_success_tips);
                }
                updatePlayStateUi();
                ToastUtils.postToastForced(tips);
            }
        }
    }

    /**
     * Pauses both visuals. pauseRotateCover alone does nothing in spectrum mode.
     */
    private void pauseCover() {
        if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
            KwLog.logDebug(TAG, "pauseCover-spectrumUtils");
            spectrumUtils.pause();
        }
        pauseRotateCover();
    }

    /**
     * Does nothing in spectrum mode, where the cover is not shown.
     */
    private void pauseRotateCover() {
        if (spectrumUtils != null && MusicListUtils.isSpectrumSupported()) {
            return;
        }
        ValueAnimator animator = this.rotateAnimator;
        if (animator != null) {
            animator.pause();
        }
    }

    @Override
    protected void onThemeChanged(boolean darkTheme) {
        super.onThemeChanged(darkTheme);
        this.isDarkTheme = darkTheme;
        // As at view creation, the skin's gradient stays until a cover-derived background replaces it.
        setDefaultBackground();
        applyBlurBackground(coverBitmap);
        applyTheme(darkTheme);
        updatePlayStateUi();
        updateSeekBarStyle();
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (music != null) {
            updateQualityLabel(music);
        }
        // Re-registers with the theme manager under the new mode, as onViewCreated did with the
        // initial one.
        ServiceLocator.configHolder.getThemeManager().registerTheme(this, darkTheme);
    }

    @Override
    public void onFreeModeChanged(FreeModeType freeModeType, long seconds) {
        switch (freeModeType) {
            case CLOSE:
                cancelFreeModeTimer();
                ViewUtils2.setVisibility(View.VISIBLE, freeModeCloseIcon, freeModeLayout);
                ViewUtils2.setVisibility(View.GONE, freeModeOpenLayout);
                break;
            case OPEN:
                cancelFreeModeTimer();
                // The timer ticks every 1000 ms for the given number of seconds and switches back
                // to the closed look when it finishes.
                freeModeTimer = new CountDownTimer(seconds * 1000L, 1000L) {
                    @Override
                    public void onFinish() {
                        cancel();
                        ViewUtils2.setVisibility(View.VISIBLE, freeModeCloseIcon, freeModeLayout);
                        ViewUtils2.setVisibility(View.GONE, freeModeOpenLayout);
                    }

                    @Override
                    @SuppressLint({"DefaultLocale", "ResourceAsColor"})
                    public void onTick(long millisUntilFinished) {
                        // Formatted as hours:minutes:seconds. For example, 3725 s gives 3725/3600
                        // = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, so "01:02:05".
                        int remaining = (int) (millisUntilFinished / 1000L);
                        ViewUtils2.setVisibility(View.GONE, freeModeCloseIcon);
                        ViewUtils2.setVisibility(View.VISIBLE, freeModeOpenLayout, freeModeLayout);
                        ViewUtils2.setText(StringUtils.format("%02d:%02d:%02d", remaining / 3600, remaining / 60 % 60, remaining % 60),
                                countDownText);
                    }
                };
                freeModeTimer.start();
                break;
            case HIDDEN:
                cancelFreeModeTimer();
                ViewUtils2.setVisibility(View.GONE, freeModeLayout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageStart() {
        CallbackUtil.bind(this);
    }

    public void cancelFreeModeTimer() {
        CountDownTimer timer = this.freeModeTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Slides the play list in or out over 500 ms. Showing moves it to 0 and makes it visible when
     * the animation starts. Hiding moves it off by its own height (vertical) or width (landscape)
     * and makes it INVISIBLE at the end. In landscape the switcher hides while the panel is open.
     */
    public void animatePlaylist(boolean show) {
        View panelView = playingListLayout;
        if (panelView == null) {
            return;
        }
        ViewPropertyAnimator playlistAnim = panelView.animate();
        if (show) {
            if (isVerticalLayout) {
                playlistAnim.translationY(0.0F);
            } else {
                ButtonStyler.hideView(playlistSwitcher);
                playlistAnim.translationX(0.0F);
            }
            playlistAnim.setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            KwLog.logInfo(TAG, " showOrHidePlayList onAnimationStart ");
                            ViewUtils2.setVisibility(View.VISIBLE, playingListLayout);
                            // Posted so the scroll runs after the panel becomes visible.
                            // scrollToMusic refuses while the panel is not VISIBLE.
                            playingListLayout.post(scrollToPlayingRunnable);
                        }
                    }).start();
        } else {
            if (isVerticalLayout) {
                playlistAnim.translationY(playingListLayout.getHeight());
            } else {
                ButtonStyler.showView(playlistSwitcher);
                playlistAnim.translationX(playingListLayout.getWidth());
            }
            playlistAnim.setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Until this runs, isPlaylistVisible still reports true, so back or a
                            // close tap during the slide-out starts another hide.
                            ViewUtils2.setVisibility(View.INVISIBLE, playingListLayout);
                        }
                    }).start();
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPress();
        }
        return super.onFragmentKeyDown(keyCode, keyEvent);
    }

    /**
     * Redraws the mode button, play-list controls, time texts, progress and buffer bars. With no
     * play list it hides the switcher and zeroes both bars.
     */
    protected void refreshPlayProgress() {
        updateModeIcon();
        ProgressStats.setLastRefreshTime(SystemClock.elapsedRealtime());
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        if (musicList == null) {
            ButtonStyler.hideView(playlistSwitcher);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            return;
        }
        // When updateMusicControls has handled a source-type-2 song, the play-list logic below is
        // skipped.
        if (!updateMusicControls(ServiceHub.getPlayerEvents().getCurrentMusic())) {
            if (musicList.getListType() == ListType.LIST_RADIO) {
                ButtonStyler.hideView(playlistSwitcher);
                ViewUtils2.setVisibility(View.GONE, playingListLayout);
            } else {
                View view = playingListLayout;
                if (view != null && view.getVisibility() != View.VISIBLE) {
                    ButtonStyler.showView(playlistSwitcher);
                }
            }
        }
        PlayControl playControl = ServiceHub.getPlayerEvents();
        int duration = playControl.getDuration();
        // getNoneStatus is added to the player position, and the sum is clamped so it never passes
        // the duration.
        int position = playControl.getCurrentPos() + PlayController.getInstance().getNoneStatus();
        if (position > duration) {
            position = duration;
        }
        // Times are shown as minutes:seconds. For example, 125300 ms gives 2 minutes and 125 % 60
        // = 5 seconds, so "02:05"; a 240000 ms duration gives "04:00".
        int seconds = position / 1000 % 60;
        int minutes = position / 60000;
        int durationSeconds = duration / 1000 % 60;
        int durationMinutes = duration / 60000;
        String positionText = StringUtils.format("%02d:%02d", minutes, seconds);
        String durationString = StringUtils.format("%02d:%02d", durationMinutes, durationSeconds);
        durationText.setText(durationString);
        // During a seek the user's drag owns the text and thumb. The duration and buffer bar still
        // update.
        if (!seeking) {
            progressText.setText(positionText);
            progressBar.setProgress(KwRangeSeekBar.positionToProgress(position, duration));
        }
        // Secondary progress comes from getBufferPos and uses the same 0..1000 scale as the
        // main progress.
        progressBar.setSecondaryProgress(KwRangeSeekBar.positionToProgress(playControl.getBufferPos(), duration));
    }

    /**
     * Plays the song at index. Out-of-range indexes and a missing list are ignored.
     */
    public void onPlayItemSelected(int index) {
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        if (musicList != null && index >= 0 && index < musicList.size()) {
            PlayController.getInstance().playSingleMusic(musicList.getMusicAt(index));
        }
    }

    @Override
    protected void onSchemeParsed(Bundle savedInstanceState, JSONObject request) {
        super.onSchemeParsed(savedInstanceState, request);
        if (savedInstanceState != null) {
            return;
        }
        autoPlayLoader = new AutoPlayLoader(new AutoPlayLoader.Callback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onEmpty() {}

            @Override
            public void onError(String msg) {
                ToastUtils.postToastForced(msg);
            }
        });
        // key_ids is handed to the loader as is, and key_autoplay defaults to false when absent.
        // Load errors are shown as a toast.
        String ids = request.optString("key_ids");
        boolean autoPlay = request.optBoolean("key_autoplay");
        autoPlayLoader.load(ids, autoPlay);
    }

    /**
     * Does nothing when the layout has no play list. Otherwise it wires the adapter for item
     * clicks and deletes and fills it with the current play list.
     */
    protected void initPlaylist(View root) {
        RecyclerView recyclerView = root.findViewById(cn.zenrevik.kwmusixxxxx.R.id.rv_playlist);
        playlistView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        playlistAdapter = new PlaylistAdapter(getContext(), isDarkTheme);
        onRecyclerViewCreated(playlistView);
        playlistView.setAdapter(playlistAdapter);
        playlistAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                int currentIndex = ServiceHub.getPlayerEvents().getCurrentIndex();
                MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
                PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
                KwCarPlay.reportPlayFrom(playFrom);
                // A different song starts playing if the index is in range. A tap on the current
                // song toggles: it resumes unless the status is PLAYING or BUFFERING, in which
                // case it pauses.
                if (currentIndex != position) {
                    if (musicList != null && position >= 0 && position < musicList.size()) {
                        PlayController.getInstance().playSingleMusic(musicList.getMusicAt(position));
                    } else {
                        KwLog.logInfo(TAG, "onItemClick pos:" + position);
                    }
                } else {
                    // 点击正在播放的歌曲时切换播放/暂停
                    PlayProxy.Status status = ServiceHub.getPlayerEvents().getStatus();
                    if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.NOW_PLAYING_FRG);
                    } else {
                        KwCarPlay.reportPlayFrom(playFrom);
                        ServiceHub.getPlayerEvents().pause();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Deletion goes through deleteSongAt, which may close the page when the list empties.
        playlistAdapter.setOnDeleteListener((adapter, position) -> deleteSongAt(adapter, position));
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        playlistAdapter.setMusicList(musicList);
    }

    /**
     * INIT, STOP and PAUSE show the play icon and PLAYING shows the pause icon. Other statuses
     * keep the current icon. Every call also syncs the cover and spectrum through
     * playCoverIfNeeded.
     */
    public void updatePlayStateUi() {
        PlayProxy.Status status = ServiceHub.getPlayerEvents().getStatus();
        if (status == PlayProxy.Status.INIT || status == PlayProxy.Status.STOP || status == PlayProxy.Status.PAUSE) {
            updatePlayPauseIcon(2);
        } else if (status == PlayProxy.Status.PLAYING) {
            updatePlayPauseIcon(1);
        }
        playCoverIfNeeded();
    }

    public boolean isPlaylistShown() {
        return isPlaylistVisible();
    }

    /**
     * True exactly when the panel is VISIBLE. INVISIBLE after a hide counts as closed.
     */
    public boolean isPlaylistVisible() {
        View panelView = playingListLayout;
        if (panelView == null) {
            return false;
        }
        return panelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void scrollNextPage(boolean isRefresh) {
        if (!isPlaylistShown()) {
            return;
        }
        super.scrollNextPage(isRefresh);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (currentCover == null) {
            resolveCoverView(null);
        }
        ImageView view = currentCover;
        if (view != null) {
            view.setRotation(value);
        }
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = MainActivity.getActiveInstance();
        switch (v.getId()) {
            case cn.zenrevik.kwmusixxxxx.R.id.double_click_guide:
                ButtonStyler.hideView(doubleClickGuide);
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_cover:
            case cn.zenrevik.kwmusixxxxx.R.id.iv_vinyl_cover:
                handleCoverClick();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_download:
                onDownloadClick();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_like:
                onLikeClick();
                showDoubleClickGuide();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_mode:
                onModeClick();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_mv:
                onMvClick();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_next:
                onNextClick();
                showSwipeGestureGuide();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_play_pause:
                onPlayPauseClick();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_pre:
                onPrevClick();
                showSwipeGestureGuide();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_spectrum:
                if (activity != null) {
                    showSpectrumPopup(activity);
                }
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.iv_try_listening:
            case cn.zenrevik.kwmusixxxxx.R.id.try_listening_pay:
                if (activity != null) {
                    TryChildInfo tryChildInfo = PaySwitchUtil.getInstance().getTryChildInfo();
                    // The "TYR_REALLY_QUALITY" trial opens its own web VIP page and returns. Every
                    // other trial opens the general VIP song page.
                    if (tryChildInfo != null && "TYR_REALLY_QUALITY".equals(tryChildInfo.getTryType())) {
                        JumpUtils.jumpToWebForVip(activity, "tonequality_ZP_use", false);
                        return;
                    }
                    activity.openVipPageByTag("vipcontent_vipsong_try", false);
                }
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.ll_artist:
                showArtistInfo(v);
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.ll_effect:
                onEffectClick(v);
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.ll_quality:
                onQualityClick(v);
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.page_back:
                navigateBack(v);
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.playlist_close:
                // Closing only animates when the panel is visible, so an extra tap does not slide
                // it again.
                if (playingListLayout.getVisibility() == View.VISIBLE) {
                    animatePlaylist(false);
                }
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.playlist_swither:
                animatePlaylist(true);
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.rl_now_playing_try:
                switchTryQuality();
                break;
            case cn.zenrevik.kwmusixxxxx.R.id.swipe_gesture_guide:
                ButtonStyler.hideView(swipeGestureGuide);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Obtains the page-load reporter as soon as the fragment is created; onViewCreated reports
        // the page load through reportPageLoad.
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZenraTroPayBar payBar = this.zenraTroPayBar;
        if (payBar != null) {
            payBar.release();
        }
        // Set early so VIP-check callbacks that arrive during or after teardown stop before
        // touching views.
        destroyed = true;
        KwLottieAnimationView animationView = zpAnimationView;
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        AutoPlayLoader loader = autoPlayLoader;
        if (loader != null) {
            loader.release();
        }
        EventBus.getInstance().unregister(EventType.MUSIC_LIST, musicListListener);
        EventBus.getInstance().unregister(EventKeys.LYRICS, lyricsListener);
        EventBus.getInstance().unregister(EventType.PLAY_CONTROL, playDelegateListener);
        EventBus.getInstance().unregister(EventType.PLAY_OBSERVER, playObserver);
        EventBus.getInstance().unregister(EventKeys.SOUND_EFFECT, soundEffectListener);
        EventBus.getInstance().unregister(EventKeys.SKIN, skinListener);
        if (guideHideTask != null) {
            EventBus.getInstance().cancel(guideHideTask);
        }
        RelativeLayout layout = tryListenLayout;
        if (layout != null) {
            layout.removeCallbacks(hideTryListenRunnable);
        }
        SpectrumUtils utils = spectrumUtils;
        if (utils != null) {
            utils.release();
        }
        View listView = playingListLayout;
        if (listView != null) {
            listView.removeCallbacks(scrollToPlayingRunnable);
        }
        PlayerStateManager.getInstance().removePlayerProgressChangeListener(progressListener);
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
        DrawLyricView lyric = lyricView;
        if (lyric != null) {
            lyric.release();
        }
        // Update listeners are removed before end(), so ending does not push a final angle to the
        // cover. The field is nulled so a new view builds a fresh animator.
        ValueAnimator animator = this.rotateAnimator;
        if (animator != null) {
            animator.removeAllUpdateListeners();
            this.rotateAnimator.end();
            this.rotateAnimator = null;
        }
        CancelableActionJavaHelper.ResultAction<VisionBackground> visionAction = visionBackgroundAction;
        if (visionAction != null) {
            visionAction.cancel();
        }
        CancelableActionJavaHelper.ResultAction<Bitmap> blurAction = blurBackgroundAction;
        if (blurAction != null) {
            blurAction.cancel();
        }
        cancelFreeModeTimer();
        // Drops the popup built for this view, so a recreated view builds a new one.
        spectrumPopup = null;
        SupportRegistry.unregister(this);
    }

    @Override
    public void onPause() {
        // Clears resumed before pausing, so player callbacks arriving later keep the visuals
        // paused through playCoverIfNeeded.
        super.onPause();
        resumed = false;
        pauseCover();
    }

    @Override
    public void onResume() {
        // Sets resumed first, because playCoverIfNeeded does nothing but pause while it is false.
        super.onResume();
        resumed = true;
        playCoverIfNeeded();
    }

    @Override
    public void onStart() {
        // Reloads the cover from the lyrics manager each time the page starts. This covers lyric
        // events dropped while the page was below STARTED, and rotation may start at once if
        // playback is running.
        super.onStart();
        loadCover(ModuleLocator.getLyricsMgr().getCoverPath(), true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset for this new view, because onDestroyView set it.
        destroyed = false;
        // Parses the page arguments; the fragment's onSchemeParsed receives the result.
        parseSchemeParams(savedInstanceState, getArguments());
        zenraTroPayBar = new ZenraTroPayBar(view);
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        lyricIconsContainer = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.lyric_icons);
        if (lyricIconsContainer != null) {
            getLayoutInflater().inflate(cn.zenrevik.kwmusixxxxx.R.layout.now_playing_icons, lyricIconsContainer, true);
        }
        dbIcon = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.img_db);
        qualityIcon = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.img_quality_icon);
        pageBack = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.page_back);
        ViewUtils2.setClickListener(this, pageBack);
        blurBackground = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_blur_gb);
        holidayBackground = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_holiday_sk_gb);
        maskBackground = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.v_mask_gb);
        playListBackground = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.play_list_bg);
        zpAnimationView = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.lav_zp);
        // Shared by the background, cover area and lyric view. A double tap likes the current
        // song, and a confirmed single tap inside the cover area's screen bounds acts as a cover
        // click.
        GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            private int[] location = new int[2];

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                KwLog.logError(TAG, "onDoubleTap");
                onLikeClick();
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep receiving the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View target = scrollView;
                if (target != null) {
                    target.getLocationOnScreen(location);
                    int width = target.getWidth();
                    int height = target.getHeight();
                    float x = e.getRawX();
                    float y = e.getRawY();
                    int[] position = location;
                    // Uses raw screen coordinates against the scroll view's on-screen rectangle. A
                    // tap exactly on an edge does not count.
                    if (x > position[0] && x < position[0] + width && y > position[1] && y < position[1] + height) {
                        handleCoverClick();
                        KwLog.logInfo(TAG, "onSingleTapConfirmed ad cover");
                        return true;
                    }
                }
                return false;
            }
        });
        // Long presses are turned off so a held finger does not cancel the swipe or tap detection.
        detector.setIsLongpressEnabled(false);
        ViewUtils2.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        }, blurBackground);
        vipImage = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.img_vip);
        miniLyricVip = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.mini_lyric_vip);
        spectrumButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_spectrum);
        spectrumLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.layout_spectrum);
        cover = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_cover);
        cover.setOnClickListener(this);
        coverContainer = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.fl_conver);
        vinylCoverLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_vinyl_cover_layout);
        vinylCover = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_vinyl_cover);
        ViewUtils2.setClickListener(this, vinylCover);
        coverLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_cover_layout);
        scrollView = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.scroll_view);
        // In the vertical layout the cover edge is a quarter of the screen width. When that is
        // below the x300 dimension, the cover, spectrum, image and scroll areas are all resized to
        // it. For example, a 1080 px screen gives 270.
        if (isVerticalLayout && coverLayout != null && scrollView != null) {
            coverSize = DeviceUtils.screenWidth / 4;
            // 竖版屏幕较窄时缩小封面
            if (coverSize < view.getResources().getDimensionPixelOffset(cn.zenrevik.kwmusixxxxx.R.dimen.x300)) {
                ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
                layoutParams.height = layoutParams.width = coverSize;
                ViewUtils2.setLayoutParams(layoutParams, coverLayout);
                layoutParams = spectrumLayout.getLayoutParams();
                layoutParams.height = layoutParams.width = coverSize;
                ViewUtils2.setLayoutParams(layoutParams, spectrumLayout);
                layoutParams = cover.getLayoutParams();
                layoutParams.height = layoutParams.width = coverSize;
                ViewUtils2.setLayoutParams(layoutParams, cover);
                layoutParams = scrollView.getLayoutParams();
                layoutParams.height = layoutParams.width = coverSize;
                ViewUtils2.setLayoutParams(layoutParams, scrollView);
            }
        }
        songNameText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.tv_song_name);
        songNameText.setSelected(true);
        artistNameText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.tv_artist_name);
        artistMoreText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.tv_artist_more);
        artistLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.ll_artist);
        tryPayButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.text_try_pay_btn);
        tryPayNameText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.text_try_pay_name);
        if (artistLayout != null) {
            artistLayout.setOnClickListener(this);
        }
        qualityLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.ll_quality);
        lowerText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.play_lower);
        lowerHintText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.play_lower1);
        qualityLayout.setOnClickListener(this);
        qualityText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.tv_quality);
        effectLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.ll_effect);
        if (effectLayout != null) {
            effectLayout.setOnClickListener(this);
        }
        effectText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.tv_effect);
        lyricView = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.lyric_view);
        playingListLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.playing_list);
        playlistSwitcher = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.playlist_swither);
        playlistCloseText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.playlist_close);
        ViewUtils2.setClickListener(this, playlistSwitcher, playlistCloseText);
        adLabel = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.ad_label);
        tryListenLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.rl_now_playing_try);
        ImageView tryImage = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.img_try);
        tryListenNameText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.text_try_name);
        TextView tryButton = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.text_try_btn);
        tryPayLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.try_listening_pay);
        ViewUtils2.setClickListener(this, tryListenLayout, tryPayLayout);
        doubleClickGuide = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.double_click_guide);
        swipeGestureGuide = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.swipe_gesture_guide);
        ViewUtils2.setClickListener(this, doubleClickGuide, swipeGestureGuide);
        countDownText = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.iv_count_down);
        freeModeLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.layout_free_mode);
        freeModeCloseIcon = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.rl_free_mode_close);
        ViewUtils2.setImageResource(cn.zenrevik.kwmusixxxxx.R.mipmap.icon_free_mode_deep, freeModeCloseIcon);
        freeModeOpenLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.rl_free_mode_open);
        lyricLayout = view.findViewById(cn.zenrevik.kwmusixxxxx.R.id.ll_lyric);
        ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(isDarkTheme
                ? cn.zenrevik.kwmusixxxxx.R.color.white_default : cn.zenrevik.kwmusixxxxx.R.color.black_default), countDownText);
        // initPlaylist runs before bindViews so the adapter exists before any callback can reach
        // it.
        initPlaylist(view);
        bindViews(view);
        // The cover area handles swipes plus taps, while the lyric view only forwards taps to the
        // detector.
        ViewUtils2.setTouchListener((v, event) -> onPlaylistTouch(detector, v, event), scrollView);
        ViewUtils2.setTouchListener((v, event) -> forwardTouchToDetector(detector, v, event), lyricView);
        // One-time sync from the player's current state. It runs before the listeners below are
        // registered, so later changes arrive as events.
        applyTheme(isDarkTheme);
        updateSpectrumVisibility();
        resolveCoverView(music);
        updateSongInfo(music);
        updatePlayStateUi();
        updateQualityLabel(music);
        updateMusicUi(music);
        updateMusicControls(music);
        updateEffectLabel();
        updateLyricVisibility(music);
        handlePlayerState(PlayerStateManager.getInstance().getPlayerState());
        updateTryListenControl(music);
        refreshPlayProgress();
        // Applies the free-mode state already recorded in AdPopupManager, so an active countdown
        // continues on this page.
        onFreeModeChanged(AdPopupManager.freeModeType, AdPopupManager.freeModeRemain);
        // Each registration here is undone with the same instance in onDestroyView.
        EventBus.getInstance().register(EventType.MUSIC_LIST, musicListListener);
        EventBus.getInstance().register(EventKeys.LYRICS, lyricsListener);
        EventBus.getInstance().register(EventType.PLAY_CONTROL, playDelegateListener);
        EventBus.getInstance().register(EventType.PLAY_OBSERVER, playObserver);
        EventBus.getInstance().register(EventKeys.SOUND_EFFECT, soundEffectListener);
        EventBus.getInstance().register(EventKeys.SKIN, skinListener);
        PlayerStateManager.getInstance().addPlayerProgressChangeListener(progressListener);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
        showTryListenHint();
        updateTryPayLayout();
        refreshZenraTroBar();
        // Hides the quality intro animation once it ends, so the one-time animations do not leave
        // a frame on screen.
        zpAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zpAnimationView.setVisibility(View.GONE);
            }
        });
        Bundle arguments = getArguments();
        // The key_open_playing_list argument opens the play list 100 ms after creation.
        if (arguments != null && arguments.getBoolean("key_open_playing_list")) {
            TextView switcher = playlistSwitcher;
            if (switcher != null) {
                switcher.postDelayed(() -> showPlaylistNow(), 100L);
            }
        }
        reportPageLoad("PLAYER_PAGE");
        // The default gradient is set here, and the cover-derived background replaces it when a
        // cover is loaded.
        setDefaultBackground();
        ServiceLocator.configHolder.getThemeManager().registerTheme(this, isDarkTheme);
        AccessibilityUtils.setDescription(pageBack, cn.zenrevik.kwmusixxxxx.R.string.back);
        AccessibilityUtils.setDescription(spectrumButton, cn.zenrevik.kwmusixxxxx.R.string.dynamic_effect);
        AccessibilityUtils.setDescription(playlistSwitcher, cn.zenrevik.kwmusixxxxx.R.string.play_list);
        // Sizes the lyric area once for the current screen size, then registers this fragment with
        // SupportRegistry, which onDestroyView unregisters.
        ShowSize size = new ShowSize();
        size.setShowWidth(ScreenInfos.getScreenWidth());
        size.setShowHeight(ScreenInfos.getScreenHeight());
        notifyWindowChanged(size);
        SupportRegistry.register(this);
    }

    /**
     * Fixed page identifier "MusicPlaying".
     */
    public String getPageId() {
        return "MusicPlaying";
    }

    @Override
    protected String getPageName() {
        // The page name is resolved from resources once and cached in pageName.
        if (pageName == null) {
            pageName = getString(cn.zenrevik.kwmusixxxxx.R.string.lyric_page_name);
        }
        return pageName;
    }

    // 横版下根据封面宽度调整歌词区域宽度
    public void notifyWindowChanged(@NonNull ShowSize showSize) {
        // Landscape only: the lyric area takes the screen width minus the cover container's side
        // margins and the active cover's width. For example, 1920 − (40 + 40) − 600 = 1240. It
        // needs a current song to know which cover is active.
        if (ScreenUtils.isPortraitMode()) {
            return;
        }
        if (this.lyricLayout != null) {
            View container = this.coverContainer;
            if (container != null && vinylCoverLayout != null && coverLayout != null) {
                int usedWidth = 0;
                ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                if (containerParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) containerParams;
                    usedWidth = marginParams.leftMargin + marginParams.rightMargin;
                }
                Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
                if (music == null) {
                    return;
                }
                if (music.audioType == 1) {
                    ViewGroup.LayoutParams coverParams = vinylCoverLayout.getLayoutParams();
                    if (coverParams != null && coverParams.width > 0) {
                        usedWidth += coverParams.width;
                    }
                } else {
                    ViewGroup.LayoutParams coverParams = coverLayout.getLayoutParams();
                    if (coverParams != null && coverParams.width > 0) {
                        usedWidth += coverParams.width;
                    }
                }
                ViewGroup.LayoutParams lyricParams = this.lyricLayout.getLayoutParams();
                if (lyricParams != null) {
                    int lyricWidth = ScreenInfos.getScreenWidth() - usedWidth;
                    // Layout params are written only when the width changes, which avoids needless
                    // relayouts.
                    if (lyricWidth != lyricParams.width) {
                        lyricParams.width = lyricWidth;
                        this.lyricLayout.setLayoutParams(lyricParams);
                    }
                    KwLog.logInfo(TAG, "notifyWindowChanged-lyrViewWidth:" + lyricWidth);
                }
                // An open spectrum popup is dismissed and dropped, because its width came from the
                // old size. The next click rebuilds it.
                PopupWindow popup = this.spectrumPopup;
                if (popup != null && popup.isShowing()) {
                    this.spectrumPopup.dismiss();
                    this.spectrumPopup = null;
                }
            }
        }
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            updateQualityLabel(ServiceHub.getPlayerEvents().getCurrentMusic());
        } else {
            ToastUtils.postToastForced("设置至臻2.0失败");
        }
    }
}
