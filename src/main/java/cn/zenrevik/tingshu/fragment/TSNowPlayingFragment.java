/*
 * Runs the full-screen audiobook now-playing page: background colors and a blur derived from the
 * chapter cover, a chapter playlist panel, a seek bar, transport buttons and the speed, skip-time,
 * download and subscribe actions. onViewCreated registers the player-state listener, binds views,
 * then builds a NowPlayPresenter over a BookChapterProvider with this fragment as its callback,
 * and the presenter pushes data back through showBook, showProgress, showChapters and showPrice.
 * Player-state events drive the play button and cover reloads, and each accepted cover bitmap
 * starts two cancelable background tasks, one for the gradient and one for the blurred mask. The
 * darkTheme field colors everything, and the seeking flags decide whether the player or the user's
 * finger owns the seek bar. Listeners added with the view are removed in onDestroyView; the
 * presenter and pending tasks are released in onDestroy.
 */
package cn.zenrevik.tingshu.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.book.BookChapterProvider;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import app.chapter.ChapterAdapter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.AnimationTinter;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.FullScreenFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccar.util.UIUtil;
import cn.zenrevik.kwmusiccar.util.VisionUtil;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.enrique.stackblur.NativeBlurProcess;

import app.auto.ConfigHolder;

import decoration.SpaceItemDecoration;

import cn.zenrevik.base.util.DensityUtils;

import events.DownloadEvents;

import event.EventBus;
import listenerbase.MusicDataListener;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import events.EventKeys;

import app.manager.ManagerRegistry;

import app.message.MessageBus;
import app.message.MessageType;

import navigation.FragmentNavigator;

import nowplay.NowPlayCallback;
import nowplay.NowPlayPresenter;
import nowplay.NowPlayView;
import nowplay.PlayDataSource;

import listener.ClearListener;

import recent.RecentDataManager;

import request.ChargeInfoRequest;

import skin.SkinColorFilter;
import skin.SkinManager;

import style.ButtonStyler;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import download.db.DownloadTask;

import vision.VisionBackground;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TSNowPlayingFragment extends FullScreenFragment implements NowPlayCallback, View.OnClickListener, StateListener {
    /**
     * The layout is chosen once, from the orientation at construction time, and verticalLayout
     * records the choice for showPlaylist and applyTheme.
     */
    public TSNowPlayingFragment() {
        if (ScreenUtils.isPortraitMode()) {
            verticalLayout = true;
            setRootLayoutRes(R.layout.fragment_ts_now_playing_vertical);
        } else {
            verticalLayout = false;
            setRootLayoutRes(R.layout.fragment_ts_now_playing);
        }
    }

    /**
     * Pull-to-refresh calls presenter.load(false), and load-more calls presenter.load(true).
     */
    protected CommonRefreshLayout refreshLayout;

    /**
     * Null until initViews runs, so the player-state listener and applyTheme check it before use.
     */
    private ChapterAdapter playlistAdapter;

    private LoadView loadView;

    private ImageView playPauseImage;

    /**
     * Set only when the LoadView's drawable is an AnimationDrawable; otherwise it stays null and
     * buffering shows the LoadView without starting an animation.
     */
    private AnimationDrawable loadingAnimation;

    private IconFontTextView prevButton;

    private IconFontTextView nextButton;

    private TextView progressText, durationText;

    private TextView playlistSwitcher;

    /**
     * True for the portrait layout: the playlist slides vertically and gets a themed close button.
     * False for landscape: it slides horizontally and the switcher is highlighted.
     */
    private boolean verticalLayout;

    private TextView bookNameText;

    private TextView chapterInfoText;

    private TextView speedText;

    private IconFontTextView backButton;

    private TextView downloadText;

    private TextView playlistCloseText;

    private RecyclerView playlistView;

    private View playlistContainer;

    private View playlistBg;

    private KwRangeSeekBar progressSeekBar;

    /**
     * Set at the start of showPlaylist, before the animation finishes; the default click branch
     * and scrollNextPage read it.
     */
    private boolean playlistShown = false;

    /**
     * Hold the latest pending background tasks so a newer cover can cancel them and onDestroy can
     * stop them before their results reach the views.
     */
    private CancelableActionJavaHelper.ResultAction<VisionBackground> bgTask;
    private CancelableActionJavaHelper.ResultAction<Bitmap> vagueBgTask;


    /**
     * Starts from the skin's deep mode and is replaced in onUserVisibleChanged; every color helper
     * reads this field rather than asking the skin again.
     */
    private boolean darkTheme = SkinManager.getInstance().isDeepMode();


    private ImageView blurBgImage, adCoverImage,maskImage;
    private ImageView holidaySkinImage;
    private ImageView bookBgImage;

    private TextView subscribeText;

    private TextView moreSonglistText;
    private TextView playSetText;


    private LinearLayout toAlbumLayout;
    /**
     * Read by the ad cover's click listener, and only state 2 opens the pay page.
     */
    private int vipState = 0; // 0: other, 1: pay type 1 or 2, 2: VIP
    private List<AlbumInfo> albums;


    /**
     * True from touch start until the player reports onSeek, or until a FAILED/INIT state or type
     * change arrives with no finger down. While true, showProgress leaves the thumb and time text
     * alone, so the old play position cannot snap the thumb back during a seek.
     */
    private boolean seeking = false;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while it is set, state and
     * type changes do not clear seeking.
     */
    private boolean userSeeking = false;

    /**
     * Added in onViewCreated and removed in onDestroyView; every handler except onSeek ignores
     * state unless isPlayingBook(false) holds.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {

        @Override
        public void onCoverChanged() {
            KwLog.logDebug("TSNowPlayingFragment", "[onPlayStateCoverChange]");
            boolean isPlayBook = isPlayingBook(false);
            if (!isPlayBook) {
                KwLog.logDebug("TSNowPlayingFragment", "[onPlayStateCoverChange]-isPlayBook-false");
                return;
            }

            // A null player state yields an empty path, which updateBookCover still compares with
            // the last requested path.
            PlayerState state = PlayerStateManager.getInstance().getPlayerState();
            updateBookCover((state == null ? "" : state.getLocalPath()));
        }

        @Override
        public void onSeek(int position) {
            // The player has applied the seek, so showProgress may drive the thumb again.
            seeking = false;
        }

        @Override
        public void onStateChanged(PlayerState playerState) {
            boolean isPlayBook = isPlayingBook(false);
            if (!isPlayBook) {
                KwLog.logDebug("TSNowPlayingFragment", "onPlayerStateChange-isPlayBook-false");
                return;
            }


            // A failed or reset player also ends a pending seek, unless the user is still
            // dragging.
            if ((playerState.getStatus() == PlayerState.Status.FAILED || playerState.getStatus() == PlayerState.Status.INIT) && !userSeeking)
                seeking = false;

            // Five player statuses map onto three button looks: BUFFERING shows the loader,
            // FAILED/STOP/INIT/PAUSE show the play icon, and PLAYING shows the pause icon.
            switch (playerState.getStatus()) {
                case BUFFERING:
                    updatePlayStatus(PlayProxy.Status.BUFFERING);
                    break;
                case FAILED:
                case STOP:
                case INIT:
                case PAUSE:
                    updatePlayStatus(PlayProxy.Status.PAUSE);
                    break;

                case PLAYING:
                    updatePlayStatus(PlayProxy.Status.PLAYING);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTypeChanged() {
            boolean isPlayBook = isPlayingBook(false);
            KwLog.logDebug("TSNowPlayingFragment", "onPlayContentChanged-isPlayBook:" + isPlayBook);
            // When content is no longer a book, the button is forced to the paused look and the
            // chapter list is redrawn.
            if (!isPlayBook) {
                updatePlayStatus(PlayProxy.Status.PAUSE);
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }
            // Runs whether or not a book is playing.
            if (!userSeeking)
                seeking = false;
        }
    };
    /**
     * Last cover path requested. The initial "-1" makes the first call load even an empty path,
     * and a load failure sets it to null so the same path is tried again next time.
     */
    private String currentCoverUrl = "-1";


    /**
     * Builds the page and playlist-panel gradients from the color info in the bean. Returns false
     * when the bean or either target view is missing; that value becomes the background task's
     * result.
     */
    private boolean applyVisionBackground(VisionBackground bean) {

        if (bean == null) {
            KwLog.logError("TSNowPlayingFragment", "updateBgForVisionBg bean is null !");
            return false;
        }
        if (blurBgImage == null || playlistContainer == null) {
            KwLog.logError("TSNowPlayingFragment", "setBackground bg is null !");
            return false;
        }

        //自定义背景
        GradientDrawable bgDrawable = VisionUtil.getCoverBackground(isDarkTheme(), bean.getColorInfo().getColors());
        GradientDrawable playlistBackground = VisionUtil.getPlaylistBackground(isDarkTheme(), bean.getColorInfo().getColors());
        blurBgImage.setBackground(bgDrawable);
        playlistContainer.setBackground(playlistBackground);
        return true;
    }

    private void updateBookCover(String cover) {

        // Null is normalized to an empty string so the equals check and the load both get a
        // non-null value.
        if (cover == null)
            cover = "";
        // A path equal to the last requested one is skipped, which avoids reloading the same
        // cover on every onResume.
        if (cover.equals(currentCoverUrl)) {
            KwLog.logDebug("TSNowPlayingFragment", "[updateBookCover]-cover-same-return");
            return;
        }
        this.currentCoverUrl = cover;
        KwLog.logDebug("TSNowPlayingFragment", "[updateBookCover]-cover:" + cover);
        // The blur radius comes from a dimension resource and is applied as a Glide-style
        // transformation, with the disk cache off for this request.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);

        KwRequestOptions options = ImageLoader.defaultOptions()
                .disableDiskCache()
                .enableTransformations()
                .addTransformation(new BlurTransformation(getContext(), radius));
        // On success the blurred bitmap is both shown and passed to updateBackground, which starts
        // the gradient and mask tasks. On failure a local fallback drawable is shown instead.
        ImageLoader.with(this).asBitmap().load(cover).apply(options).into(new ImageLoadCallback<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                updateBackground(null);
                ViewUtils2.setImageResource(R.drawable.music_loacl_bg, bookBgImage);
                currentCoverUrl = null;
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageLoadInfo transition) {
                updateBackground(resource);
                bookBgImage.setImageBitmap(resource);
            }
        });

    }


    /**
     * Colors are inverted against the theme: dark theme gives a white pill with black text, and
     * light theme gives a black pill with white text.
     */
    private void updateSubscribeStyle() {

        subscribeText.setBackground(SkinManager.getInstance()
                .getSkinDrawable(darkTheme ? R.drawable.shape_subscribe_white : R.drawable.shape_subscribe_black));

        subscribeText.setTextColor(SkinManager.getInstance()
                .getSkinColor(darkTheme ? R.color.black : R.color.white));

    }

    /**
     * Main labels and icons get the full-strength default color, and secondary labels get the 60%
     * color. moreSonglistText appears in both calls, so the second call wins and it ends at 60%.
     * The close button background is themed only in the vertical layout.
     */
    private void applyTheme(final boolean darkTheme) {
        int primaryTextColor = SkinManager.getInstance().getSkinColor(darkTheme ? R.color.white_default : R.color.black_default);

        ViewUtils2.setTextColors(primaryTextColor, backButton, playlistSwitcher, bookNameText, moreSonglistText,
                prevButton, nextButton, downloadText, speedText, playSetText, playlistSwitcher, playlistCloseText);
        ViewUtils2.setTextColors(SkinManager.getInstance()
                        .getSkinColor(darkTheme ? R.color.white_60 : R.color.black_60), moreSonglistText
                , chapterInfoText, progressText, durationText);

        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(darkTheme ?
                R.drawable.shape_radius_speed : R.drawable.shape_radius_speed_black), speedText);
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.color.black_10), playlistBg);

        if (verticalLayout) {
            ViewUtils2.setBackground(SkinManager.getInstance().
                    getSkinDrawable(darkTheme ? R.drawable.playlist_close_shape : R.drawable.playlist_close_shape_black), playlistCloseText);
        }

        if (playlistAdapter != null) {
            playlistAdapter.setDarkTheme(this.darkTheme);
        }
    }

    /**
     * A theme color of 0 from the search service means none is configured; both slots then take
     * the skin's 60% color. Otherwise both slots use the theme color.
     */
    private int[] getProgressColors(boolean darkTheme) {
        int themeColor = ManagerRegistry.getSearchService().getThemeColor(ScreenUtils.getPortraitFlag(), darkTheme);
        if (themeColor == 0) {
            return new int[]{
                    SkinManager.getInstance().getSkinColor(darkTheme ? R.color.white_60 : R.color.black_60),
                    SkinManager.getInstance().getSkinColor(!darkTheme ? R.color.black_60 : R.color.white_60)
            };
        } else {
            return new int[]{themeColor, themeColor};
        }
    }

    /**
     * Used as the seek bar's active color. Falls back to the full-strength default text color when
     * no theme color is set.
     */
    private int getProgressColor(boolean darkTheme) {
        int themeColor = ManagerRegistry.getSearchService().getThemeColor(ScreenUtils.getPortraitFlag(), darkTheme);
        return themeColor == 0 ? SkinManager.getInstance().getSkinColor(this.darkTheme ?
                R.color.white_default : R.color.black_default) : themeColor;
    }

    /**
     * Without a theme color the thumb is a skin drawable. With one, it is a 10dp oval filled with
     * that color.
     */
    private Drawable getProgressThumb(boolean darkTheme) {
        int themeColor = ManagerRegistry.getSearchService().getThemeColor(ScreenUtils.getPortraitFlag(), darkTheme);
        Drawable thumb;
        if (themeColor == 0) {
            thumb = SkinManager.getInstance()
                    .getSkinDrawable(this.darkTheme ? R.drawable.seekbar_thumb_dark : R.drawable.seekbar_thumb_light);

        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            int dotSize = DensityUtils.dpToPx(10.0F);
            gradientDrawable.setSize(dotSize, dotSize);
            gradientDrawable.setColor(themeColor);
            thumb = gradientDrawable;
        }
        return thumb;
    }

    /**
     * Reused by every formatTime call instead of allocating per progress update.
     */
    private final Date displayDate = new Date();
    private final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss");
    private final SimpleDateFormat msFormat = new SimpleDateFormat("mm:ss");

    /**
     * Treats millis as an offset from the epoch in GMT, so the formatted fields equal elapsed
     * time. Values above one hour use HH:mm:ss, others mm:ss, and three leading spaces are
     * prepended. Example: 125000 gives "   02:05"; 3723000 gives "   01:02:03".
     */
    private String formatTime(int millis) {
        displayDate.setTime(millis);
        SimpleDateFormat format = millis > 60 * 60 * 1000 ? hmsFormat : msFormat;
        format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return "   " + format.format(displayDate);
    }

    /**
     * Created in initPresenter after the views are bound, so the NowPlayCallback methods it calls
     * find their views set.
     */
    private NowPlayView<PlayDataSource, NowPlayCallback> presenter;

    /**
     * attach must come before start so the presenter has its data source and callback when it
     * begins.
     */
    private void initPresenter() {
        presenter = new NowPlayPresenter();
        presenter.attach(new BookChapterProvider(), this);
        presenter.start();
    }

    /**
     * Binds views and click targets, configures the seek bar and playlist, registers the music
     * data listener and applies the default background. refreshUI runs here because speedText is
     * already bound above.
     */
    private void initViews(View view) {
        toAlbumLayout = view.findViewById(R.id.ll_toalbum);

        adCoverImage = view.findViewById(R.id.img_ad_cover);

        blurBgImage = view.findViewById(R.id.iv_blur_gb);

        blurBgImage.setOnClickListener(this);

        holidaySkinImage = view.findViewById(R.id.iv_holiday_sk_gb);

        playlistContainer = view.findViewById(R.id.playing_list);

        playlistBg = view.findViewById(R.id.playing_list_bg);

        downloadText = view.findViewById(R.id.play_download_tv);

        speedText = view.findViewById(R.id.play_times_speed_tv);

        progressText = view.findViewById(R.id.play_progress_txt);

        durationText = view.findViewById(R.id.play_during_txt);

        moreSonglistText = view.findViewById(R.id.itv_more_songlist);

        maskImage = view.findViewById(R.id.v_mask_gb);

        toAlbumLayout.setOnClickListener(this);

        backButton = (IconFontTextView) view.findViewById(R.id.page_back);
        backButton.setOnClickListener(this);


        playlistSwitcher = (TextView) view.findViewById(R.id.playlist_swither);
        playlistSwitcher.setOnClickListener(this);

        playlistCloseText = view.findViewById(R.id.playlist_close);
        playlistCloseText.setOnClickListener(this);

        refreshUI();

        playSetText = view.findViewById(R.id.play_set);
        // When downloads are hidden, the button is gone and gets no click listener.
        if (MusicListUtils.isDownloadHidden()) {
            downloadText.setVisibility(View.GONE);
        } else {
            downloadText.setVisibility(View.VISIBLE);
            downloadText.setOnClickListener(this);
        }

        speedText.setOnClickListener(this);
        playSetText.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        nextButton = view.findViewById(R.id.play_next_iv);
        playPauseImage = view.findViewById(R.id.iv_play_pause);
        prevButton = view.findViewById(R.id.play_pre_iv);
        nextButton.setOnClickListener(this);
        playPauseImage.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        bookBgImage = view.findViewById(R.id.book_bg_iv);
        bookNameText = (TextView) view.findViewById(R.id.book_name_tv);
        chapterInfoText = (TextView) view.findViewById(R.id.updated_chapter_info_tv);
        subscribeText = (TextView) view.findViewById(R.id.subscribe_tv);
        subscribeText.setOnClickListener(this);
        // Initial label and style before the presenter reports whether the book is collected; this
        // matches updateSubscribeStyle.
        subscribeText.setText("立即订阅");
        subscribeText.setBackground(SkinManager.getInstance()
                .getSkinDrawable(darkTheme ? R.drawable.shape_subscribe_white : R.drawable.shape_subscribe_black));
        subscribeText.setTextColor(SkinManager.getInstance()
                .getSkinColor(darkTheme ? R.color.black : R.color.white));

        loadView = (LoadView) view.findViewById(R.id.lv_loading);
        // The tint is applied only while a MainActivity instance is active, using the color
        // opposite to the theme.
        if (loadView != null && loadView.getDrawable() != null && loadView.getDrawable() instanceof AnimationDrawable) {
            loadingAnimation = (AnimationDrawable) loadView.getDrawable();
            if (loadingAnimation != null && MainActivity.getActiveInstance() != null) {
                int iconColor = SkinManager.getInstance().getSkinColor(darkTheme ? R.color.black_default : R.color.white_default);
                AnimationTinter.getInstance().applyTint(loadingAnimation, iconColor);
            }
        }

        progressSeekBar = view.findViewById(R.id.seekbar_play_progress);

        progressSeekBar.setSeekMode(ConfigHolder.INSTANCE.getConfig().getSeekMode());

        // A placeholder range; showPlayIndex and showProgress later set the max to the duration in
        // milliseconds.
        progressSeekBar.setMax(1000);


        updateProgressBar();


        progressSeekBar.setProgressHeight(DimensionUtils.getDimensionPixelOffset2(KwApp.getInstance(), R.dimen.lyric_progress_bar_height));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time text follows the thumb only during a seek; otherwise showProgress
                // writes it.
                if (seeking && getContext() != null) {
                    progressText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                KwLog.logInfo("ts_seek", "onStopTrackingTouch : " + seekBar.getProgress());
                userSeeking = false;

                // With the player still in INIT nothing is loaded, so the current book and chapter
                // are started at the dragged position, and seeking is cleared here since no seek
                // will be reported. Otherwise the presenter seeks, and seeking stays set until
                // onSeek. The timer restarts in both cases.
                if (PlayProxy.Status.INIT == TingShuPlayHelper.getInstance().getPlayStatus()) {
                    seeking = false;
                    RecentDataManager.getInstance().play(TingShuPlayHelper.getInstance().getCurrentBook()
                            , TingShuPlayHelper.getInstance().getChapterList(), TingShuPlayHelper.getInstance().getPlayPosition(), seekBar.getProgress());
                } else {
                    presenter.seek(seekBar.getProgress());

                }
                presenter.startTimer();

            }
        });

        UIUtil.forwardTouchToParentWithMargin(progressSeekBar, 60);


        playlistView = (RecyclerView) view.findViewById(R.id.play_list_rv);
        // A one-column grid with spacing taken from the x1 dimension; onRecyclerViewCreated hands
        // the list to the base class.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1, (int) (getResources().getDimension(R.dimen.x1)));
        playlistView.setLayoutManager(layoutManager);
        playlistView.addItemDecoration(itemDecoration);
        playlistAdapter = new ChapterAdapter(this);
        playlistView.setAdapter(playlistAdapter);
        onRecyclerViewCreated(playlistView);

        // The tapped position is passed as the chapter index to play.
        playlistAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                if (presenter != null) {
                    presenter.playChapter(position);
                }
            }
        });


        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.load(true);
                }
            }

            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.load(false);
                }
            }
        });


        // Balanced by the unregister in onDestroyView.
        EventBus.getInstance().register(EventKeys.MUSIC_DATA, dataListener);
        applyDefaultBackground();

        ViewUtils.setDescriptionRes(backButton, R.string.back);
        ViewUtils.setDescriptionRes(playlistSwitcher, R.string.play_list);
        ViewUtils.setDescriptionRes(prevButton, R.string.previous_song);
        ViewUtils.setDescriptionRes(nextButton, R.string.next_song);
        ViewUtils.setDescriptionRes(downloadText, R.string.download);
    }

    private boolean isDarkTheme() {
        return darkTheme;
    }

    /**
     * Only content type 4 counts as a book. The finally block shows the toast whenever the result
     * is false and showToast is set, including the early return for a null player state, and also
     * when getPlayerState throws.
     */
    private boolean isPlayingBook(boolean showToast) {
        boolean isPlayBook = false;
        try {
            PlayerState state = PlayerStateManager.getInstance().getPlayerState();
            if (state == null) {
                KwLog.logDebug("TSNowPlayingFragment", "isPlayBook-playerState-null");
                return false;
            }
            int nowPlayType = state.getContentType();
            KwLog.logDebug("TSNowPlayingFragment", "isPlayBook-nowPlayType:" + nowPlayType);
            if (nowPlayType == 4) {
                isPlayBook = true;
            }
        } finally {
            if (!isPlayBook && showToast) {
                ToastUtils.postToastForced("当前未播放有声节目");
            }
        }
        return isPlayBook;
    }


    /**
     * Refuses with a toast when no chapter is current, so the page never opens without something
     * to show.
     */
    public static void openPlayingBook() {
        if (TingShuPlayHelper.getInstance().getCurrentChapter() == null) {
            ToastUtils.postToastForced("请选择书籍章节播放");
            return;
        }
        FragmentNavigator.open(TSNowPlayingFragment.class);
    }

    /**
     * Shared by all instances for remote play and pause icons, with the disk cache off.
     */
    private static final KwRequestOptions playButtonOptions =
            ImageLoader.createOptions().disableDiskCache();

    /**
     * Runs inside bgTask and reads currentCover, which updateBackground assigns before starting
     * the task.
     */
    private VisionBackground createVisionBgTask() throws Exception {
        return VisionUtil.createVisionBackground(isDarkTheme(), currentCover);
    }

    /**
     * A cancelled task returns false without touching any view.
     */
    private Boolean applyVisionResult(VisionBackground bean, Boolean cancelled) {
        return (cancelled) ? false : applyVisionBackground(bean);
    }

    /**
     * Native blur with radius 50 is tried first; when it returns null, the Java blur is tried with the same
     * radius. Any Throwable from the Java blur yields null, which applyBlurResult treats as "leave the mask
     * unchanged".
     */
    private static Bitmap blurBitmap(Bitmap bitmap) throws Exception {

        Bitmap blurResultBmp = NativeBlurProcess.blur(bitmap, 50);

        if (blurResultBmp == null) {
            com.enrique.stackblur.JavaBlurProcess blur = new com.enrique.stackblur.JavaBlurProcess();
            try {
                blurResultBmp = blur.blur(bitmap, 50.0F);
            } catch (Throwable e) {
                return null;
            }
        }
        return blurResultBmp;
    }

    /**
     * Places the blurred bitmap on maskImage unless the task was cancelled or no bitmap was
     * produced.
     */
    private Boolean applyBlurResult(Bitmap bitmap, Boolean cancelled) {
        if (cancelled) {
            return false;
        }
        if (bitmap != null) {
            maskImage.setImageBitmap(bitmap);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPageChanged(int position) {

        if (position < 0) {
            return;
        }
        List<ChapterBean> chapters = TingShuPlayHelper.getInstance().getChapterList();
        if (TingShuPlayHelper.getInstance().getPlayPosition() != position) {
            if (chapters != null && chapters.size() > position)
                PlayController.getInstance().playBookWithProgress(TingShuPlayHelper.getInstance().getCurrentBook() , chapters, position, 0);
        } else {

            PlayProxy.Status status = TingShuPlayHelper.getInstance().getPlayStatus();

            if ((status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING)) {
                return;
            }

            PlayController.getInstance().continuePlay(4, ContinuePlayFrom.TS_PLAYING_FRG);

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBus.getInstance().sendMessage(MessageType.tertiaryType,downloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if (bgTask != null) {
            bgTask.cancel();
        }
        if (vagueBgTask != null) {
            vagueBgTask.cancel();
        }
        MessageBus.getInstance().postMessage(MessageType.tertiaryType,downloadListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playlistContainer != null) {
            playlistContainer.removeCallbacks(scrollRunnable);
        }
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
        EventBus.getInstance().unregister(EventKeys.MUSIC_DATA, dataListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBackground(currentCover);
        applyTheme(darkTheme);
        playerStateListener.onCoverChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
        initViews(view);
        initPresenter();
    }

    @Override
    protected String getPageName() {
        if (pageName == null) {
            pageName = getString(R.string.ts_page_name);
        }
        return pageName;
    }

    @Override
    protected SourceType getSourceType() {
        if (sourceType == null) {
            sourceType = new SourceType(SourceType.ROOT).appendChild(getPageName());
        }
        return sourceType;
    }

    @Override
    public void showPrice(List<ChapterBean> chapters, boolean append, BookChargeInfo bookChargeInfo) {
        playlistAdapter.setChapters(chapters);
        scrollToPlayingChapter();
        updateVipAd(bookChargeInfo);
    }

    @Override
    public void showChapters(List<ChapterBean> chapters, boolean append, int pos, int status) {
        if (status == 200 && pos > 0) {

            playlistAdapter.setChapters(chapters);

            if (!append) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) playlistView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        }
    }

    /**
     * Posted 100 ms after the show animation starts, so the list scrolls to the playing chapter
     * once it is visible.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            KwLog.logInfo("TSNowPlayingFragment", " showOrHidePlayList scroll2TingshuList ");
            scrollToPlayingChapter();
        }
    };

    private void scrollToPlayingChapter() {
        playlistView.scrollToPosition(TingShuPlayHelper.getInstance().getPlayPosition());
    }

    @Override
    public void resetView() {
        playlistAdapter.notifyDataSetChanged();
        scrollToPlayingChapter();
    }

    private void updateBackground(Bitmap cover) {

        if (updateAdCover()) {
            return;
        }

        if (blurBgImage == null || playlistContainer == null) {
            KwLog.logError("TSNowPlayingFragment", "setBackground bg is null !");
            return;
        }

        if (ButtonStyler.isInvalidBitmap(cover)) {
            return;
        }


        currentCover = cover;


        if (bgTask != null) {
            KwLog.logInfo("TSNowPlayingFragment", "actionResult:cancel");
            bgTask.cancel();
        }
        //background
        bgTask = new CancelableActionJavaHelper<VisionBackground>()
                .doAction(this::createVisionBgTask);
        // The opt callback receives the task's result and a cancelled flag; only uncancelled
        // results reach the views.
        bgTask.setOpt((t, cancel) -> {
            return applyVisionResult(t, cancel);
        });


        //vague background
        if (vagueBgTask != null) {
            KwLog.logInfo("TSNowPlayingFragment", "actionVagueResult:cancel");
            vagueBgTask.cancel();
        }
        vagueBgTask = new CancelableActionJavaHelper<Bitmap>()
                .doAction(() -> {
                    return blurBitmap(cover);
                });
        vagueBgTask.setOpt(((bitmap, cancelled) -> {
            return applyBlurResult(bitmap, cancelled);
        }));
    }

    private Bitmap currentCover = null;


    /**
     * Used before any cover is available and on theme changes, so the page never shows the
     * previous theme's gradient.
     */
    private void applyDefaultBackground() {
        if (blurBgImage == null || playlistContainer == null) {
            KwLog.logError("TSNowPlayingFragment", "setDefaultBg bg is null !");
            return;
        }
        GradientDrawable defaultBgDrawable = VisionUtil.getDefaultBackground(isDarkTheme());

        blurBgImage.setBackground(defaultBgDrawable);
        playlistContainer.setBackground(VisionUtil.getDefaultBackground(isDarkTheme()));
    }

    /**
     * Loads the search service's theme image into holidaySkinImage and returns true. Returns false
     * and hides that view when no image URL exists or the view is not bound. The request options
     * are built once, sized to blurBgImage at the time of first use.
     */
    private boolean updateAdCover() {
        if (holidaySkinImage == null) {
            return false;
        }
        String url = ManagerRegistry.getSearchService().getThemeImage(ScreenUtils.getPortraitFlag(), isDarkTheme());
        if (TextUtils.isEmpty(url)) {
            ViewUtils2.setVisibility(View.GONE, holidaySkinImage);
            return false;
        }

        if (coverOptions == null) {
            coverOptions = ImageLoader.defaultOptions()
                    .setPlaceholderResource(-1)
                    .setOverrideSize(blurBgImage.getWidth(), blurBgImage.getHeight())
                    .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        ViewUtils2.setVisibility(View.VISIBLE, holidaySkinImage);
        ImageLoader.with(this).load(url).apply(coverOptions)
                .into(holidaySkinImage);

        return true;
    }

    private KwRequestOptions coverOptions;


    /**
     * Rebuilds the thumb, progress, track and active colors from the current theme; called at
     * setup, on theme change and after a data clear.
     */
    private void updateProgressBar() {

        if (progressSeekBar == null)
            return;
        boolean darkTheme = isDarkTheme();
        progressSeekBar.setThumb(getProgressThumb(darkTheme));
        int[] colors = getProgressColors(darkTheme);
        progressSeekBar.setProgressColors(colors[0], colors[1]);

        progressSeekBar.setBackgroundTrackColor(SkinManager.getInstance().getSkinColor(darkTheme ? R.color.white_15 : R.color.black_15));
        progressSeekBar.setSecondaryTrackColor(SkinManager.getInstance().getSkinColor(darkTheme ? R.color.white_5 : R.color.black_5));
        progressSeekBar.setActiveColor(getProgressColor(darkTheme));

    }

    /**
     * The vertical layout slides on Y and the landscape layout slides on X. Hiding translates by
     * the panel's own height or width, then makes it INVISIBLE when the animation ends. Showing
     * makes it VISIBLE at the animation start. Each call sets a new listener on the view's
     * animator, replacing the previous one.
     */
    private void showPlaylist(boolean show) {
        this.playlistShown = show;
        ViewPropertyAnimator animator = playlistContainer.animate();
        if (show) {
            if (verticalLayout) {
                animator.translationY(0);
            } else {
                ButtonStyler.highlight(playlistSwitcher);
                animator.translationX(0);
            }

            animator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            playlistContainer.setVisibility(View.VISIBLE);
                            playlistContainer.postDelayed(scrollRunnable, 100);
                        }
                    }).start();
        } else {

            if (verticalLayout) {
                animator.translationY(playlistContainer.getHeight());
            } else {
                ButtonStyler.restore(playlistSwitcher);
                animator.translationX(playlistContainer.getWidth());
            }

            animator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            playlistContainer.setVisibility(View.INVISIBLE);
                        }
                    }).start();

        }
    }

    /**
     * Without SVIP support, the advert is hidden and no click listener is set. For a VIP book, the
     * paid album list is fetched, and the advert is shown only when the user is not a VIP and the
     * book id is not in that list. A null result or a null list leaves visibility unchanged. Pay
     * types 1 and 2 set state 1, and all other non-VIP books set state 0; both keep the advert
     * hidden.
     */
    private void updateVipAd(BookChargeInfo bookChargeInfo) {

        KwLog.logInfo("TSNowPlayingFragment", "BookChargeInfo bookId:" + bookChargeInfo.bookId + ",isVip:" + bookChargeInfo.isVIP + ",payType:" + bookChargeInfo.payType);

        if (!PaySwitchUtil.getInstance().isSupportSVip()) {
            adCoverImage.setVisibility(View.GONE);
            return;
        }
        if (bookChargeInfo.isVIP) {
            vipState = 2;
            KwApiV2.fetchAllPayAlbum(new ResultCallback<List<AlbumInfo>>() {
                @Override
                public void onResult(ApiResult<List<AlbumInfo>> result) {
                    if (result != null) {
                        albums = result.getData();
                        if (albums != null) {
                            boolean needShowVip = true;
                            for (int i = 0; i < albums.size(); i++) {
                                AlbumInfo album = albums.get(i);
                                if (album.getAlbumId() == bookChargeInfo.bookId) {
                                    needShowVip = false;
                                    break;
                                }
                            }

                            if (UserInfoHelper.isVip() || !needShowVip) {
                                adCoverImage.setVisibility(View.GONE);
                            } else {
                                adCoverImage.setVisibility(View.VISIBLE);
                                adCoverImage.setImageResource(R.drawable.ts_svip_toast);
                            }
                        }
                    }
                }
            });
        } else {
            if (bookChargeInfo.payType == 1 || bookChargeInfo.payType == 2) {
                vipState = 1;
                adCoverImage.setVisibility(View.GONE);
            } else {
                adCoverImage.setVisibility(View.GONE);
                vipState = 0;
            }
        }
        // A logged-in tap opens the pay page only for state 2, and a logged-out tap shows the
        // login dialog when an activity is active.
        adCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoHelper.isLoginValid()) {
                    if (vipState == 2) {
                        JumpUtils.openAudioBookPay(MainActivity.getActiveInstance(), false);
                    }
                } else {
                    MainActivity mActiveInstance = MainActivity.getActiveInstance();
                    if (mActiveInstance != null) {
                        DialogUtils.showLoginDialog(mActiveInstance);
                    }
                }

            }
        });
    }

    @Override
    protected void onUserVisibleChanged(boolean darkMode) {
        super.onUserVisibleChanged(darkMode);
        darkTheme = darkMode;
        applyDefaultBackground();
        updateBackground(currentCover);
        setPlaying(TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        updateProgressBar();
        applyTheme(darkTheme);
        updateSubscribeStyle();
    }

    @Override
    public void showChapter(ChapterBean chapter) {

    }

    @Override
    public void showCollected(boolean collected) {
        if (collected) {
            subscribeText.setText("已订阅");
        } else {
            subscribeText.setText("立即订阅");
        }
        if (collected) {
            ViewUtils.setDescription(subscribeText, "已订阅");
        } else {
            ViewUtils.setDescription(subscribeText, "立即订阅");
        }
        updateSubscribeStyle();
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && playlistContainer.getVisibility() == View.VISIBLE) {
            showPlaylist(false);
            return true;
        }

        return super.onFragmentKeyDown(keyCode, event);

    }

    /**
     * On a clear, the refresh is posted through EventBus rather than run inline: it restores the
     * button status, the theme image and the seek bar colors.
     */
    private MusicDataListener dataListener = new ClearListener() {
        @Override
        public void onClear() {

            EventBus.getInstance().post(new EventBus.TaskCallback() {
                @Override
                public void call() {
                    updatePlayStatus(TingShuPlayHelper.getInstance().getPlayStatus());
                    updateAdCover();
                    if (progressSeekBar != null) {
                        updateProgressBar();
                    }
                }
            });
        }
    };


    @Override
    public void showPlayIndex(int duration) {
        // The max and the duration text both come from duration, so the bar's range matches the
        // printed length.
        progressSeekBar.setMax(duration);
        durationText.setText(formatTime(duration));
    }

    @Override
    public void showCurrentChapter(ChapterBean chapterBean) {
        if (chapterBean != null) {
            DownloadTask task = RecentDataManager.getInstance().findTask(chapterBean.mRid);
            if (task == null) {
                if (presenter.isChargeChapter(chapterBean)) {
                    downloadText.setText(R.string.play_download_pay);
                } else {
                    downloadText.setText(R.string.play_download);
                }
            } else if (task.state == DownloadState.Finished) {
                downloadText.setText(R.string.play_download_success);
            } else {
                downloadText.setText(R.string.lyric_download);
            }
        }
    }

    /**
     * Task updates and results refresh the download label for the current chapter, whichever
     * chapter the event is about.
     */
    DownloadEvents downloadListener = new DownloadEvents() {
        @Override
        public void onTaskProgressChanged(DownloadTask task) {

        }

        @Override
        public void onDownResult(ChapterBean chapter, int errcode, String errmsg) {

            showCurrentChapter(TingShuPlayHelper.getInstance().getCurrentChapter());

            // The charge check runs only while this page is showing, for chapters with pay type 0
            // and error codes -5, -6 or -7. A VIP book opens the pay page; otherwise a toast says
            // the book must be bought.
            if (!FragmentNavigator.isShowing(TSNowPlayingFragment.class)) return;
            if (chapter.mPayType == 0 && (errcode == -5 || errcode == -6 || errcode == -7)) {
                ChargeInfoRequest req = new ChargeInfoRequest();
                req.setBookId(chapter.mBookId);
                ChangTingApi.getChargeInfo(req, new ResponseCallback<BookChargeInfo>() {
                    @Override
                    public void onResult(ApiError apiError, BookChargeInfo bookChargeInfo) {
                        if (bookChargeInfo != null) {
                            if (bookChargeInfo.isVIP) {
                                JumpUtils.openAudioBookPay(MainActivity.getActiveInstance(), false);
                            } else {
                                ToastUtils.postToastForced(KwApp.getInstance().getResources().getString(R.string.tips_need_buy_book));
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void onTaskUpdated(DownloadTask task) {
            showCurrentChapter(TingShuPlayHelper.getInstance().getCurrentChapter());
        }

        @Override
        public void onTasksDeleted(List<DownloadTask> tasks) {

        }

        @Override
        public void onTaskDeleted(DownloadTask task) {

        }

    };

    @Override
    public void showProgress(int duration, int curDuration, int loadingPercent) {
        // When duration and position are both 0 the max becomes 100, so the bar is not
        // empty-ranged. A negative duration or a position past the duration is dropped entirely.
        // Example: duration 60000 with position 61000 changes nothing. While seeking, only the
        // max, the buffer and the duration text update.
        int max = duration == 0 && curDuration == 0 ? 100 : duration;
        if (duration < 0 || curDuration > duration) {
            return;
        }
        if (!seeking) {
            progressSeekBar.setProgress(curDuration);
            progressText.setText(formatTime(curDuration));
        }
        progressSeekBar.setMax(max);
        progressSeekBar.setSecondaryProgress(loadingPercent);
        durationText.setText(formatTime(duration));

    }


    @Override
    public void setPlaying(boolean playing) {
        updatePlayStatus(TingShuPlayHelper.getInstance().getPlayStatus());
        playlistAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshUI() {
        Float speed = TingShuPlayHelper.getInstance().getSpeed();
        if (speed == 1.0f) {
            Log.e("sblbs", "倍速为1");
            speedText.setText("倍速");
        } else {
            speedText.setText(speed + "");
            Log.e("sblbs", speed + "");
        }
    }

    public boolean isPlaylistShown() {
        return playlistShown;
    }

    @Override
    public void showBook(BookBean book, ChapterBean chapterBean) {
        if (book != null && chapterBean != null) {
            if (presenter != null) {
                String str = chapterBean.mName;
                bookNameText.setText(str == null ? "未知" : str);
                chapterInfoText.setText(book.mName);

                updatePlayStatus(TingShuPlayHelper.getInstance().getPlayStatus());
                showProgress(TingShuPlayHelper.getInstance().getDuration(), TingShuPlayHelper.getInstance().getBufferProgress(), TingShuPlayHelper.getInstance().getPlayStatusCode());
                showCurrentChapter(chapterBean);
            }
        }
    }

    @Override
    public void scrollNextPage(boolean isNext) {
        if (!isPlaylistShown()) {
            return;
        }
        super.scrollNextPage(isNext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_play_pause:
                if (!isPlayingBook(true)) return;
                if (presenter != null) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    presenter.togglePlay();
                }
                break;

            case R.id.page_back:
                Navigation.findNavController(getRootView()).popBackStack();
                break;
            // Tapping the background closes the playlist when it is visible.
            case R.id.iv_blur_gb:
                if (playlistContainer.getVisibility() == View.VISIBLE)
                    showPlaylist(false);
                break;

            case R.id.play_next_iv:
                if (!isPlayingBook(true)) return;
                if (presenter != null) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    presenter.playNext();
                }
                break;
            case R.id.play_pre_iv:
                if (!isPlayingBook(true)) return;
                if (presenter != null) {
                    ChapterBean current = TingShuPlayHelper.getInstance().getCurrentChapter();
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    presenter.playPrevious();
                }
                break;
            case R.id.subscribe_tv:
                // Subscribing needs a network connection; without one, a toast is shown and the
                // presenter is not called.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.postToastForced(getString(R.string.network_no_available));
                    return;
                }
                if (presenter != null) {
                    presenter.subscribeBook();
                }

                break;
            case R.id.play_set:
                if (!isPlayingBook(true)) return;
                MainActivity activity = MainActivity.getActiveInstance();
                if (activity != null) {
                    int duration = TingShuPlayHelper.getInstance().getDuration();
                    // The skip-time dialog needs a known duration; before the chapter loads, the
                    // duration is 0 and a wait toast is shown instead.
                    if (duration > 0) {
                        DialogUtils.showSkipTimeDialog(activity, TingShuPlayHelper.getInstance().getCurrentBook().mBookId, duration);
                    } else {
                        ToastUtils.postToastForced("正在加载资源，请稍后");
                    }
                }
                break;
            case R.id.play_times_speed_tv:
                if (!isPlayingBook(true)) return;
                MainActivity activity2 = MainActivity.getActiveInstance();
                if (activity2 != null) {
                    // After a speed is picked, refreshUI redraws the speed label.
                    DialogUtils.showSpeedDialog(activity2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refreshUI();
                        }
                    });
                }
                break;
            case R.id.playlist_swither:
                showPlaylist(true);
                break;
            case R.id.playlist_close:
                if (playlistContainer.getVisibility() == View.VISIBLE)
                    showPlaylist(false);
                break;
            case R.id.play_download_tv:
                if (!isPlayingBook(true)) return;
                if (presenter != null) {
                    presenter.downloadChapter();
                }
                break;

            case R.id.ll_toalbum:

                // Opens the album detail page with a title and a source type derived from this
                // page; the current book is passed as a parcelable under "bookBean".
                BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
                String string = getResources().getString(R.string.ts_play);
                Bundle bundle = BaseKuwoFragment.buildArguments(string, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(string));
                bundle.putParcelable("bookBean", book);
                FragmentNavigator.open(TingShuAlbumDetailFragment.class, bundle);
                break;
            default:
                if (playlistShown) {
                    showPlaylist(false);
                }
                break;
        }
    }

    public void updatePlayStatus(PlayProxy.Status status) {


        int flag = ScreenUtils.getPortraitFlag();

        boolean darkTheme = isDarkTheme();
        Drawable playPauseResDr;
        int themeColor = ManagerRegistry.getSearchService().getThemeColor(ScreenUtils.getPortraitFlag(), darkTheme);
        if (themeColor == 0) {
            int iconColor = SkinManager.getInstance()
                    .getSkinColor(this.darkTheme ? R.color.black_default : R.color.white_default);
            Drawable dr = SkinManager.getInstance()
                    .getSkinDrawable(this.darkTheme ? R.drawable.bg_play_white : R.drawable.bg_play_black);

            SkinColorFilter.getInstance().applyToDrawable(dr, iconColor);
            playPauseResDr = dr;
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setSize(playPauseImage.getWidth(), playPauseImage.getWidth());
            gradientDrawable.setColor(themeColor);
            playPauseResDr = gradientDrawable;
        }
        switch (status) {
            case BUFFERING:
                playPauseImage.setImageDrawable(playPauseResDr);
                loadView.setVisibility(View.VISIBLE);

                int bufferColor = SkinManager.getInstance().getSkinColor(darkTheme ? R.color.white_default : R.color.black_default);

                if (loadingAnimation != null) {
                    SkinColorFilter.getInstance().applyToDrawable(loadingAnimation, bufferColor);
                    loadingAnimation.start();
                }

                break;

            case INIT:
            case PAUSE:
            case STOP:
                loadView.setVisibility(View.GONE);
                String playUrl = ManagerRegistry.getSearchService().getPlayIcon(flag, darkTheme);
                if (TextUtils.isEmpty(playUrl)) {
                    Drawable dr = SkinManager.getInstance().
                            getSkinDrawable(this.darkTheme ? R.drawable.play_white : R.drawable.play_black);
                    playPauseImage.setImageDrawable(dr);
                } else {
                    ImageLoader.with(this).load(playUrl)
                            .apply(playButtonOptions.setPlaceholderDrawable(playPauseResDr))
                            .into(playPauseImage);
                }
                break;

            case PLAYING:
                loadView.setVisibility(View.GONE);
                String pauseUrl = ManagerRegistry.getSearchService().getPauseIcon(flag, darkTheme);
                if (TextUtils.isEmpty(pauseUrl)) {
                    Drawable drplay = SkinManager.getInstance().
                            getSkinDrawable(this.darkTheme ? R.drawable.pause_white : R.drawable.pause_black);
                    playPauseImage.setImageDrawable(drplay);
                } else {
                    ImageLoader.with(this).load(pauseUrl)
                            .apply(playButtonOptions.setPlaceholderDrawable(playPauseResDr))
                            .into(playPauseImage);
                }
                break;

            default:
                break;
        }
    }
}
