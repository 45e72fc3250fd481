/*
 * Drives the car player's play-control card and its mini bar: it binds the views found under a
 * root view, mirrors PlayerStateManager's state into them, and turns taps and seek-bar drags into
 * calls on the playback singletons. Updates arrive through listeners that registerListeners adds
 * on onResume and unregisterListeners removes on onPause or onRelease. The listenersRegistered
 * flag makes both of those calls idempotent. updatePlayerState is the hub: in one pass it sets
 * titles, badges, the play button, the loading animation, the favorite button, progress, the limit
 * banners and cover rotation. A slide-in playlist panel is backed by one PlaylistAdapter whose
 * type follows the content type: 1 for the music list and 4 for book chapters. The flags resumed,
 * playListShown and seeking are shared state; they decide who owns media buttons and whether
 * player progress may overwrite the seek bar.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;
import playcallback.PlayerCallback;
import mibevel.EmptyPlayerCallback;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.QualitySettings;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.PlaylistAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccar.util.UIUtil;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.limitfreeplay.ZenraTroInfo;
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager;
import cn.zenrevik.mod.playcontrol.PlayerStateManager.PlayerProgressChangeListener;
import cn.zenrevik.mod.playcontrol.PlayerStateManager.PlayerStateChangeListener;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import cn.zenrevik.ui.view.MarqueeTextView;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.torrolia.TorroLiaTipPresenter;
import app.torrolia.TorroLiaTipView;
import app.torrolia.TipView;
import cn.zenrevik.base.util.DensityUtils;
import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;
import listenerbase.MusicDataListener;
import event.EventBus;
import event.EventType;
import events.EventKeys;
import favorite.BookFavorite;
import favorite.FavoriteManager;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import imageloader.ImageRequestManager;
import app.zenratro.ZenraTroStats;
import listener.LoginListener;
import listener.PlayStateListener;
import listener.SeekListener;
import listener.SkinChangeListener;
import app.auto.ServiceLocator;
import app.log.LogReporter;
import mediabutton.MediaButtonOwner;
import app.message.MessageBus;
import app.message.MessageType;
import app.manager.ManagerRegistry;
import modmgr.MusicPlayProxy;
import app.callback3.StateListener;
import adpopup.AdPopupManager;
import skin.SkinColorFilter;
import skin.SkinManager;
import style.ButtonStyler;

import java.util.List;

/**
 * 负责车载端PlayControllerView
 */
public class PlayController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StateListener, PlayControlHelper, PlayControlViewHelper, PlayerObserver {
    /**
     * One adapter serves both the music list and the book chapters. Its getType() is 1 or 4, and
     * it is checked before each click or seek event is dispatched.
     */
    private PlaylistAdapter playlistAdapter;
    /**
     * True while the playlist panel is visible. Together with resumed, it decides media-button
     * ownership and whether seek events pick list items.
     */
    private boolean playListShown;
    /**
     * Set when a touch starts on the bar. It is cleared only when the player reports onSeek, a
     * FAILED/INIT state or a type change, so player progress cannot overwrite the dragged position
     * in the meantime.
     */
    private boolean seeking;
    /**
     * Guards onResume against running twice. It also gates seekListener and media-button
     * ownership.
     */
    private boolean resumed;
    /**
     * loading and smallLoading track the big and small loading views separately, so setLoading
     * touches each view only when that view's own flag changes.
     */
    private boolean loading;
    private boolean smallLoading;
    /**
     * Shared image loader, built once in the static block from the application instance.
     */
    private static final ImageRequestManager imageLoader;
    /**
     * -10000 marks that no car-play mode is saved. Opening the playlist stores
     * KwCarPlay.currentPlayMode here, and closing the panel sends that mode back.
     */
    private int lastCarPlayMode = -10000;
    /**
     * Root of the path reported when a cover or mini-bar tap opens the playing page. It stays null
     * until setSourceType is called.
     */
    private SourceType sourceType;
    private String pageName;

    private Context context;
    private View bigLimitLayout;
    private View smallLimitLayout;
    private View bigLimitBackground;
    private View smallLimitBackground;
    private TextView nextButton;
    private TextView previousButton;
    private MarqueeTextView songNameView;
    private TextView smallSongNameView;

    private boolean listenersRegistered = false;

    /**
     * Each is taken from its load view's drawable only when that drawable is an AnimationDrawable.
     * Otherwise it stays null, and the start, stop and tint calls are skipped.
     */
    private AnimationDrawable bigLoadAnimation, smallLoadAnimation;
    private CircleProgressView coverSmallView;
    private TextView smallNextButton;
    private TextView artistView;
    private TextView smallArtistView;
    /**
     * When true, updateTheme always applies the dark resources, whatever skin is active.
     */
    private boolean smallMode;
    /**
     * Container background used in deep mode. The three-argument constructor replaces this
     * default.
     */
    private int defaultBackgroundRes = R.drawable.background_playcontroller_deep;

    /**
     * Shorthand for a big-mode card with the default deep background.
     */
    public PlayController(View root) {
        this(root, false);
    }

    public PlayController(View root, boolean smallMode) {
        this(root, smallMode, R.drawable.background_playcontroller_deep);
    }

    /**
     * In portrait mode the constructor returns at once. Context and every view field then stay
     * null, and the later null checks leave the card untouched.
     */
    public PlayController(View root, boolean smallMode, int backgroundRes) {
        if (ScreenUtils.isPortraitMode()) {
            return;
        }

        defaultBackgroundRes = backgroundRes;

        this.smallMode = smallMode;
        // The application context, not the root's, is kept for strings, resources and drawable
        // creation.
        context = KwApp.getInstance();
        containerView = root.findViewById(R.id.fl_play_control);
        holidayBgView = root.findViewById(R.id.iv_holiday_skin_bg);
        holidayFgView = root.findViewById(R.id.iv_holiday_skin_fg);
        coverView = root.findViewById(R.id.iv_song_cover);
        coverSmallView = root.findViewById(R.id.iv_song_cover_small);
        //若大封面的边长大于屏高的1/2.7,则把大封面的边长限制为屏高的1/2.7
        if (coverView != null && DeviceUtils.screenHeight / 2.7f < root.getResources().getDimensionPixelOffset(R.dimen.layout_big_play_cover_size_limit_in_code)) {
            // For example, a 720 px screen height gives 720 / 2.7 = 266.67, so width and height
            // both become 266 px. This is applied only when that value is smaller than the limit
            // dimension.
            ViewGroup.LayoutParams lp = coverView.getLayoutParams();
            lp.width = (int) (DeviceUtils.screenHeight / 2.7f);
            lp.height = (int) (DeviceUtils.screenHeight / 2.7f);
            ViewUtils2.applyLayoutParams(lp, coverView);
        }
        bigLimitLayout = root.findViewById(R.id.layout_limit_playcontrol_big);
        smallLimitLayout = root.findViewById(R.id.layout_limit_control_small);
        // Both limit banners send taps to onClick. There, limit-free music opens its jump page and
        // other music opens the VIP trial page.
        if (smallLimitLayout != null) {
            smallLimitLayout.setOnClickListener(this);
        }
        if (bigLimitLayout != null) {
            bigLimitLayout.setOnClickListener(this);
        }
        View tipView = root.findViewById(R.id.cross_client_tip);
        // The tip view starts with the skin's current deep flag. updateTheme later passes it the
        // raw deep flag on each theme change.
        torroLiaTip =
                new TorroLiaTipView(context, tipView, SkinManager.getInstance().isDeepMode(), false);
        bigLimitGuideText = root.findViewById(R.id.text_limit_playcontrol_guide_big);
        smallLimitGuideText = root.findViewById(R.id.text_limit_playcontrol_guide_small);
        bigVipOpenIcon = root.findViewById(R.id.iv_vip_open_big);
        smallVipOpenIcon = root.findViewById(R.id.iv_vip_open_small);
        bigLimitBackground = root.findViewById(R.id.rl_playcontrol_limit_big);
        smallLimitBackground = root.findViewById(R.id.rl_playcontrol_limit_small);
        bigLimitVipIcon = root.findViewById(R.id.itv_limit_playcontrol_vip_big);
        smallLimitVipIcon = root.findViewById(R.id.itv_limit_playcontrol_vip_small);
        playPauseButton = root.findViewById(R.id.iv_play_pause);
        bigVipImage = root.findViewById(R.id.img_vip);
        smallVipImage = root.findViewById(R.id.img_vip_small);

        smallPlayPauseText = root.findViewById(R.id.tv_play_pause_small);
        bigLoadView = root.findViewById(R.id.lv_loading);
        // instanceof already rejects null, so the animation is kept only when the ImageView
        // actually holds an AnimationDrawable.
        if (bigLoadView != null && bigLoadView.getDrawable() != null
                && bigLoadView.getDrawable() instanceof AnimationDrawable) {
            bigLoadAnimation = (AnimationDrawable) bigLoadView.getDrawable();
        }
        smallLoadView = root.findViewById(R.id.lv_loading_small);
        if (smallLoadView != null && smallLoadView.getDrawable() != null
                && smallLoadView.getDrawable() instanceof AnimationDrawable) {
            smallLoadAnimation = (AnimationDrawable) smallLoadView.getDrawable();
        }
        nextButton = root.findViewById(R.id.tv_next);
        smallNextButton = root.findViewById(R.id.tv_next_small);
        previousButton = root.findViewById(R.id.tv_pre);
        favoriteButton = root.findViewById(R.id.iv_do_favorite);
        songNameView = (MarqueeTextView) root.findViewById(R.id.tv_song_name);
        // Focus is requested for the marquee title here. updatePlayerState later calls
        // setFocused(true) only while the status is PLAYING.
        if (songNameView != null) {
            Log.e("kuwolog", "tvSongName.requestFocus");
            songNameView.requestFocus();
        }
        smallSongNameView = (TextView) root.findViewById(R.id.tv_song_name_small);
        artistView = (TextView) root.findViewById(R.id.tv_artist);
        smallArtistView = (TextView) root.findViewById(R.id.tv_artist_small);
        progressBar = (SeekBar) root.findViewById(R.id.seekbar_play_progress);
        dbIcon = root.findViewById(R.id.img_db);

        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        // The skin drawable is set first and then replaced by createProgressDrawable, which falls
        // back to that same skin drawable when no theme color is set. The thumb follows the same
        // rule.
        if (progressBar != null) {
            progressBar.setProgressDrawable(SkinManager.getInstance().getSkinDrawable(isDeepMode ? R.drawable.player_seekbar_deep_style : R.drawable.player_seekbar_style));
            progressBar.setProgressDrawable(createProgressDrawable(isDeepMode));
            progressBar.setThumb(createThumbDrawable(isDeepMode));
            progressBar.setOnSeekBarChangeListener(this);
        }
        progressLayout = root.findViewById(R.id.rl_progress);
        progressText = (TextView) root.findViewById(R.id.tv_progress);
        durationText = (TextView) root.findViewById(R.id.tv_duration);
        // When the config is disabled, the elapsed and total time texts are hidden, but the
        // progress bar itself stays visible.
        if (!ServiceLocator.INSTANCE.getConfig().isEnabled()) {
            ViewUtils2.setVisibility(View.GONE, progressText, durationText);
        }

        smallPlayLayout = root.findViewById(R.id.ll_play_small);
        playListButton = (ImageView) root.findViewById(R.id.iv_player_play_list);
        if (playListButton != null) {
            playListButton.setOnClickListener(this);
        }
        playListLayout = root.findViewById(R.id.layout_big_player_list);
        playListTitle = root.findViewById(R.id.big_player_list_title);
        playListBackText = root.findViewById(R.id.tv_big_playlist_back);
        if (playListBackText != null) {
            playListBackText.setOnClickListener(this);
        }
        playListView = root.findViewById(R.id.rv_big_player_playlist);
        // initPlaylist runs before updateTheme, so the adapter already exists when setDarkMode is
        // applied to it.
        initPlaylist(root);
        // 2 reaches the default branch of updatePlayButton, which shows the play icon until a real
        // state arrives.
        updatePlayButton(2);
        ViewUtils2.setTextRes(R.string.home_pause, smallPlayPauseText);
        updateTheme(isDeepMode);
        // A single onClick handles all these views and switches on the view id. The progress bar
        // and the container have no case there, so their taps reach the default branch and do
        // nothing.
        ViewUtils2.setClickListeners(this, coverView, coverSmallView, playPauseButton, smallPlayPauseText,
                nextButton, smallNextButton, previousButton, favoriteButton,
                smallSongNameView, smallArtistView, smallPlayLayout,
                progressBar, containerView);
        pageName = context.getString(R.string.play_controller_card_page_name);
        UIUtil.forwardTouchToParent(progressBar);
        ViewUtils.setDescriptionRes(coverView, R.string.open_playing_page);
        ViewUtils.setDescriptionRes(nextButton, R.string.next_song);
        ViewUtils.setDescriptionRes(previousButton, R.string.previous_song);
        ViewUtils.setDescriptionRes(playListButton, R.string.play_list);
    }

    /**
     * mode is the content type. 1 opens the music menu for sharing, 5 toggles the FM favorite
     * after a login check, and 4 toggles the book collection. Any other type does nothing.
     */
    private void handleFavoriteClick(int mode) {
        switch (mode) {
            case 1:
                shareCurrentMusic();
                break;
            case 5:
                // Without a valid login, only the login dialog is shown, and only if a
                // MainActivity is active. Nothing is toggled.
                if (!UserInfoHelper.isLoginValid()) {
                    MainActivity act = MainActivity.getActiveInstance();
                    if (act != null) {
                        DialogUtils.showLoginDialog(act);
                    }
                    return;
                }
                PlayerStateManager.getInstance().toggleFmFavorite();
                break;
            case 4:
                toggleBookCollect();
                break;
        }
    }

    private void shareCurrentMusic() {
        Music currentMusic = MusicPlayProxy.getInstance().getCurrentMusic();
        // With nothing playing, a forced toast is shown instead of the menu.
        if (currentMusic == null) {
            ToastUtils.postToastForced(context.getString(R.string.unplay_music_tips));
            return;
        }
        MusicListUtils.showMusicMenu(currentMusic, 15);
    }

    private void toggleBookCollect() {
        if (!UserInfoHelper.isLoginValid()) {
            MainActivity act = MainActivity.getActiveInstance();
            if (act != null) {
                DialogUtils.showLoginDialog(act);
            }
            return;
        }
        // When there is no current book, no request is made and no toast appears.
        BookBean currentBook = TingShuPlayHelper.getInstance().getCurrentBook();
        if (currentBook != null) {
            // The callback reports the outcome only as a toast: an error, added, or removed.
            FavoriteManager.getInstance().toggleFavorite(currentBook, new BookFavorite.FavoriteCallback() {
                @Override
                public void onError() {
                    ToastUtils.postToastForced("操作失败");
                }

                @Override
                public void onResult(boolean favorite) {
                    if (favorite) {
                        ToastUtils.postToastForced("收藏成功");
                    } else {
                        ToastUtils.postToastForced("取消收藏成功");
                    }
                }
            });
        }
    }

    /**
     * Mirror of registerListeners. The flag makes repeated calls from onPause and onRelease
     * harmless, and each listener is removed only once per registration.
     */
    private void unregisterListeners() {
        if (!listenersRegistered) {
            return;
        }

        listenersRegistered = false;
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
        PlayerStateManager.getInstance().removePlayerProgressChangeListener(coverStateListener);
        EventBus.getInstance().unregister(EventKeys.LOGIN, pageSwitchObserver);
        EventBus.getInstance().unregister(EventType.PLAYLIST, musicListObserver);
        EventBus.getInstance().unregister(EventKeys.PROGRESS_SEEK, seekListener);
        EventBus.getInstance().unregister(EventType.PLAY_STATE, playStateListener);
        // playerCallback is the one listener released through MessageBus instead of EventBus,
        // matching how registerListeners handed it over.
        MessageBus.getInstance().postMessage(MessageType.quaternaryType, playerCallback);
        EventBus.getInstance().unregister(EventKeys.CLEAR, skinObserver);
    }

    /**
     * A theme color of 0 means none is set, and the skin's seek-bar drawable is returned.
     * Otherwise three rounded layers are stacked: a grey background, a secondary-progress clip in
     * the same grey, and a progress clip in the theme color.
     */
    private Drawable createProgressDrawable(boolean isDeepMode) {
        int themeColor = ManagerRegistry.getSearchService().getThemeColor(ScreenUtils.getPortraitFlag(), isDeepMode);
        if (themeColor == 0) {
            return isDeepMode ? SkinManager.getInstance().getSkinDrawable(R.drawable.player_seekbar_deep_style)
                    : SkinManager.getInstance().getSkinDrawable(R.drawable.player_seekbar_style);
        }
        float cornerRadius = DensityUtils.dpToPx(3.0F);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(cornerRadius);
        backgroundDrawable.setColor(context.getResources().getColor(R.color.seekbar_bg));
        GradientDrawable secondaryDrawable = new GradientDrawable();
        secondaryDrawable.setCornerRadius(cornerRadius);
        secondaryDrawable.setColor(context.getResources().getColor(R.color.seekbar_bg));
        // ClipDrawable shows a horizontal share of its drawable, measured from the left, according
        // to its level. The SeekBar sets that level from progress, so the bar fills from left to
        // right.
        ClipDrawable secondaryClip = new ClipDrawable(secondaryDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(cornerRadius);
        progressDrawable.setColor(themeColor);
        ClipDrawable progressClip = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, secondaryClip, progressClip});
        // SeekBar finds its layers by these standard ids. Without them, it could not locate the
        // layers it must clip.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Follows the same theme-color rule as the progress drawable. 0 keeps the skin thumb; any
     * other value gives a 10 dp oval in the theme color.
     */
    private Drawable createThumbDrawable(boolean isDeepMode) {
        int themeColor = ManagerRegistry.getSearchService().getThemeColor(ScreenUtils.getPortraitFlag(), isDeepMode);
        if (themeColor == 0) {
            return SkinManager.getInstance().getSkinDrawable(R.drawable.seekbar_thumb_new);
        }
        GradientDrawable thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        int thumbSize = DensityUtils.dpToPx(10.0F);
        thumbDrawable.setSize(thumbSize, thumbSize);
        thumbDrawable.setColor(themeColor);
        return thumbDrawable;
    }

    private TipView torroLiaTip;
    private TextView bigLimitGuideText;
    private TextView smallLimitGuideText;
    private ImageView bigVipOpenIcon;
    private ImageView smallVipOpenIcon;
    private ImageView bigLimitVipIcon;
    private ImageView smallLimitVipIcon;
    private ImageView playPauseButton;
    private ImageView bigVipImage;
    private ImageView smallVipImage;
    private LoadView bigLoadView;
    private LoadView smallLoadView;
    private TextView smallPlayPauseText;
    private CircleImageView coverView;
    private ImageView holidayBgView;
    private ImageView holidayFgView;
    private View containerView;
    private KwRequestOptions coverOptions;

    /**
     * Big cover options load at 500x500 as PNG with ARGB_8888 and a circle crop. The deep variant
     * below differs only in its fallback and error images.
     */
    private static final KwRequestOptions defaultBigCoverOptions = ImageLoader
            .defaultOptions()
            .setOverrideSize(500, 500)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setFallbackResource(R.drawable.music_default_big)
            .setErrorResource(R.drawable.music_default_big)
            .circleCrop();

    private static final KwRequestOptions deepBigCoverOptions = ImageLoader
            .defaultOptions()
            .setOverrideSize(500, 500)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setFallbackResource(R.drawable.music_default_big_deep)
            .setErrorResource(R.drawable.music_default_big_deep)
            .circleCrop();

    /**
     * Small cover options use radius 4 and a circle crop, with separate light and deep default
     * images.
     */
    private static final KwRequestOptions defaultSmallCoverOptions = ImageLoader
            .optionsWithRadius(4)
            .setFallbackResource(R.drawable.music_default_small)
            .setErrorResource(R.drawable.music_default_small)
            .circleCrop();

    private static final KwRequestOptions deepSmallCoverOptions = ImageLoader
            .optionsWithRadius(4)
            .setFallbackResource(R.drawable.music_default_small_deep)
            .setErrorResource(R.drawable.music_default_small_deep)
            .circleCrop();

    /**
     * Play-button options skip the disk cache. Each updatePlayButton call sets a placeholder on
     * this shared static instance before applying it.
     */
    private static final KwRequestOptions playButtonOptions = ImageLoader
            .optionsWithRadius(3)
            .setFallbackResource(R.drawable.btn_play)
            .disableDiskCache();

    private ImageView favoriteButton;
    private View progressLayout;
    private SeekBar progressBar;
    private TextView progressText;

    //车标
    private ImageView dbIcon;
    static {
        // imageLoader is static final, so it is bound here once per class load, using the
        // application instance.
        imageLoader = ImageLoader.with(KwApp.getInstance());
    }

    /**
     * True only between touch start and touch stop on the seek bar. While it is set, FAILED/INIT
     * states and type changes do not clear seeking.
     */
    private boolean userSeeking = false;

    /**
     * Routes PlayerStateManager changes to the views. Cover changes reload the cover, state
     * changes run updatePlayerState, and type changes refresh the playlist button.
     */
    private final PlayerStateChangeListener playerStateListener = new PlayerStateChangeListener() {

        @Override
        public void onCoverChanged() {
            KwLog.logWarn("PlayController", "[onPlayStateCoverChange]");
            updateCover(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onSeek(int index) {
            // The player has reached the seek target, so player progress may drive the bar again.
            seeking = false;
        }

        @Override
        public void onStateChanged(PlayerState state) {
            // Seeking is released on a failed or initial state unless the finger is still on the
            // bar.
            if ((state.getStatus() == PlayerState.Status.FAILED || state.getStatus() == PlayerState.Status.INIT) && !PlayController.this.userSeeking) {
                seeking = false;
            }
            updatePlayerState(state);
        }

        @Override
        public void onTypeChanged() {
            if (!userSeeking) {
                seeking = false;
            }
            updatePlaylistButton(PlayerStateManager.getInstance().getPlayerState());
        }
    };

    /**
     * Progress ticks refresh only the progress views, not the whole state.
     */
    private final PlayerProgressChangeListener coverStateListener = state -> updateProgress(state);

    private ImageView playListButton;
    private TextView playListBackText;
    private TextView playListTitle;
    private RecyclerView playListView;
    private View playListLayout;
    //Runnable for scroll to current playing music
    private final Runnable scrollToPlayingTask = new Runnable() {
        @Override
        public void run() {
            scrollMusicToPlaying();
        }
    };

    //Runnable for scroll to current playing chapter
    private final Runnable scrollToChapterTask = new Runnable() {
        @Override
        public void run() {
            scrollChaptersToPlaying();
        }
    };
    //Refreshes the playlist when the music list changes
    private EmptyMusicListener musicListObserver = new EmptyMusicListener() {
        @Override
        public void onListChanged(String listId, List<Music> startIndexList, List<Music> lastIndexList) {
            refreshPlaylistData();
        }
    };

    //Updates the theme with the received flag
    private LoginListener pageSwitchObserver = new LoginListener() {
        // onLogout does nothing. onLoginStateChanged passes its login flag as the deepMode
        // argument of updateTheme.
        @Override
        public void onLogout() {
        }

        @Override
        public void onLoginStateChanged(boolean login) {
            updateTheme(login);
        }
    };

    //Player seek to music observer
    private final SeekListener seekListener = new SeekListener() {
        @Override
        public void onProgressSeek(int index) {
            // Seek events pick a playlist item only while the panel is shown on a resumed card.
            // Otherwise they are ignored, as are events that arrive while the adapter is empty.
            if (!(playListShown && resumed)) {
                return;
            }

            PlaylistAdapter adapter = playlistAdapter;
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }

            // index is treated as a row of the adapter. Type 1 plays a music item, type 4 plays a
            // book chapter, and other types are ignored.
            int type = adapter.getType();
            if (type == 1) {
                playPlaylistItem(adapter, index);
            } else if (type == 4) {
                playBookChapter(index);
            }
        }
    };

    /**
     * On a play-control refresh, the adapter is emptied when the current source is null or empty:
     * the music list for type 1, the chapter list for type 4. The button and rows are refreshed in
     * every case.
     */
    private final PlayStateListener playStateListener = new EmptyPlayDelegateListener() {

        @Override
        public void onPlayControlRefresh() {
            PlaylistAdapter adapter = playlistAdapter;
            if (adapter != null) {
                int type = PlayerStateManager.getInstance().getPlayerState().getContentType();
                if (type == 1) {
                    MusicList list = MusicPlayProxy.getInstance().getCurrentMusicList();
                    if (list == null || list.isEmpty()) {
                        adapter.clearItems();
                    }
                } else if (type == 4) {
                    List<ChapterBean> chapterList = TingShuPlayHelper.getInstance().getChapterList();
                    if (chapterList == null || chapterList.isEmpty()) {
                        adapter.clearItems();
                    }
                }
            }

            refreshPlaylist(PlayerStateManager.getInstance().getPlayerState());
        }
    };

    /**
     * Handles chapter paging. The player asks for more chapters, and the result is merged into the
     * playlist only when it belongs to the book already shown.
     */
    private final PlayerCallback playerCallback = new EmptyPlayerCallback() {

        @Override
        public void onRequestMore() {
            loadMoreChapters();
        }

        @Override
        public void onRequestMoreResult(boolean isNext, List<ChapterBean> chapterList, int ret) {
            // Only ret 200 with a non-empty chapter list and a book adapter goes on. Any other
            // code, an empty result, or a music adapter leaves the list untouched.
            if (ret == 200 && chapterList != null && !chapterList.isEmpty()
                    && isBookPlaying()) {
                List<ChapterBean> tsList = TingShuPlayHelper.getInstance().getChapterList();
                if (tsList == null || playlistAdapter == null
                        || !isSameBook(tsList, chapterList)) {
                    KwLog.logDebug("PlayController",
                            "IPlayControlObserver_Request_More ignore update, different book!");
                    return;
                }
                // The helper's full cached chapter list is shown, not just the new page, so the
                // adapter mirrors the whole cache.
                playlistAdapter.updateData(4, tsList);
            }
        }
    };

    /**
     * Skin changes rebuild the seek-bar drawables, the play button and the background. The work is
     * posted through EventBus as a TaskCallback rather than run inside onSkinChanged.
     */
    private MusicDataListener skinObserver = new SkinChangeListener() {
        @Override
        public void onSkinChanged() {
            EventBus.getInstance().post(new EventBus.TaskCallback() {
                @Override
                public void call() {
                    boolean isDeepMode = SkinManager.getInstance().isDeepMode();
                    if (progressBar != null) {
                        progressBar.setProgressDrawable(createProgressDrawable(isDeepMode));
                        progressBar.setThumb(createThumbDrawable(isDeepMode));
                    }
                    updatePlayState();
                    updateBackground(isDeepMode);
                }
            });
        }
    };

    /**
     * Compares the mBookId of the two lists' first chapters. A null or empty list throws inside
     * the try and yields false; for example, an empty candidate list makes get(0) fail.
     */
    private boolean isSameBook(List<ChapterBean> candidate, List<ChapterBean> target) {
        try {
            return candidate.get(0).mBookId == target.get(0).mBookId;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decided by the adapter's current type, not by the player state.
     */
    private boolean isBookPlaying() {
        return playlistAdapter != null
                && playlistAdapter.getType() == 4;
    }

    /**
     * The container gets defaultBackgroundRes in deep mode and the tab background otherwise.
     * Holiday art is used only when a background URL exists for the current orientation flag and
     * skin; with no URL, both holiday views are hidden.
     */
    private void updateBackground(boolean isDeepMode) {
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(isDeepMode ? defaultBackgroundRes : R.drawable.background_tab), containerView);
        boolean isHoliday = !TextUtils.isEmpty(ManagerRegistry.getSearchService().getBackgroundUrl(ScreenUtils.getPortraitFlag(), isDeepMode));
        if (!isHoliday) {
            ViewUtils2.setVisibility(View.GONE, holidayFgView, holidayBgView);
            return;
        }

        // The foreground view is handled inside this block too, so it is loaded only when the
        // background view exists.
        if (holidayBgView != null) {
            // Cover options are built once and reused. The height is 1.6 times the width; e.g. a
            // 400 px big_player_width loads a 400x640 image.
            if (coverOptions == null) {

                // The blur radius comes from the x32 dimension. The background and foreground
                // images share these options.
                int blurRadius = context.getResources().getDimensionPixelOffset(R.dimen.x32);
                int holidayCoverDimen = context.getResources().getDimensionPixelOffset(R.dimen.big_player_width);
                KwRequestOptions options = ImageLoader.defaultOptions()
                        .setOverrideSize(holidayCoverDimen, (int) (holidayCoverDimen * 1.6))
                        .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                        .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                        .addTransformation(new BlurTransformation(context, blurRadius))
                        .disableDiskCache();
                coverOptions = options;
            }
            if (holidayBgView != null) {
                String backgroundUrl = ManagerRegistry.getSearchService().getBackgroundUrl(ScreenUtils.getPortraitFlag(), isDeepMode);
                if (!TextUtils.isEmpty(backgroundUrl)) {
                    ViewUtils2.setVisibility(View.VISIBLE, holidayBgView);
                    imageLoader.load(backgroundUrl)
                            .apply(coverOptions)
                            .into(holidayBgView);
                } else {
                    ViewUtils2.setVisibility(View.GONE, holidayBgView);
                }
            }
            if (holidayFgView != null) {
                // The foreground URL is checked on its own. An empty one hides only the foreground
                // view.
                String foregroundUrl = ManagerRegistry.getSearchService().getForegroundUrl(ScreenUtils.getPortraitFlag(), isDeepMode);
                if (!TextUtils.isEmpty(foregroundUrl)) {
                    ViewUtils2.setVisibility(View.VISIBLE, holidayFgView);
                    imageLoader.load(foregroundUrl)
                            .apply(coverOptions)
                            .into(holidayFgView);
                } else {
                    ViewUtils2.setVisibility(View.GONE, holidayFgView);
                }
            }
        }
    }

    private View smallPlayLayout;

    private TextView durationText;

    /**
     * An empty local path loads the default images into both covers and leaves rotation unchanged.
     * Otherwise the path is loaded with skin-matched options, and rotation is updated.
     */
    private void updateCover(PlayerState state) {
        KwLog.logWarn("PlayController", "[updateCover]");
        String coverPath = getCoverUrl(state);
        if (TextUtils.isEmpty(coverPath)) {
            if (coverView != null)
                //替换默认封面
                imageLoader.loadResource(R.drawable.music_default_big)
                        .apply(SkinManager.getInstance().isDeepMode() ? deepBigCoverOptions : defaultBigCoverOptions)
                        .into(coverView);
            if (coverSmallView != null)
                imageLoader.loadResource(R.drawable.music_default_small)
                        .apply(SkinManager.getInstance().isDeepMode() ? deepSmallCoverOptions : defaultSmallCoverOptions)
                        .into(coverSmallView);
        } else {
            if (coverView != null)
                imageLoader.load(coverPath)
                        .apply(SkinManager.getInstance().isDeepMode() ? deepBigCoverOptions : defaultBigCoverOptions)
                        .into(coverView);
            if (coverSmallView != null)
                imageLoader.load(coverPath)
                        .apply(SkinManager.getInstance().isDeepMode() ? deepSmallCoverOptions : defaultSmallCoverOptions)
                        .into(coverSmallView);
            updateCoverRotation(state);
        }
    }

    /**
     * 更新封面旋转
     */
    private void updateCoverRotation(PlayerState state) {
        KwLog.logDebug("PlayController", "[updateCoverRotate]");
        // Rotation is a single shared switch in CircleImageUtils. It is turned on only when a
        // cover path exists, the status is PLAYING and no audio ad is playing.
        String localPath = getCoverUrl(state);
        boolean isPlaying = state != null && state.getStatus() == PlayerState.Status.PLAYING;
        boolean isAdPlaying = AudioAdUtils.INSTANCE.isAdPlaying();
        if (TextUtils.isEmpty(localPath)) {
            KwLog.logDebug("PlayController", "[updateCoverRotate]-1-false");
            CircleImageUtils.setRefreshing(false);
        } else {
            if (coverView != null) {
                if (isPlaying && !isAdPlaying) {
                    KwLog.logDebug("PlayController", "[updateCoverRotate]-1-true");
                    CircleImageUtils.setRefreshing(true);
                } else {
                    // During an ad, the angle is reset to 0 and the view is redrawn with
                    // postInvalidate, which may be called off the UI thread.
                    if (isAdPlaying) {
                        CircleImageUtils.ANGLE = 0f;
                        coverView.postInvalidate();
                    }
                    KwLog.logDebug("PlayController", "[updateCoverRotate]-2-false");
                    CircleImageUtils.setRefreshing(false);
                }
            }
            // The small cover counts only while it is visible. It applies the same rule to the
            // same shared switch.
            if (coverSmallView != null && coverSmallView.getVisibility() == View.VISIBLE) {
                if (isPlaying && !isAdPlaying) {
                    KwLog.logDebug("PlayController", "[updateCoverRotate]-2-true");
                    CircleImageUtils.setRefreshing(true);
                } else {
                    if (isAdPlaying) {
                        CircleImageUtils.ANGLE = 0f;
                        coverSmallView.postInvalidate();
                    }
                    KwLog.logDebug("PlayController", "[updateCoverRotate]-3-false");
                    CircleImageUtils.setRefreshing(false);
                }
            }
        }
    }

    /**
     * This card does no paging. scrollNextPage only logs, and getCurPageSongCount reports 0.
     */
    @Override
    public void scrollNextPage(boolean isNext) {
        KwLog.logInfo("PlayController", " scrollNextPage isNext:" + isNext);
    }

    @Override
    public int getCurPageSongCount() {
        return 0;
    }

    /**
     * Returns the state's local path, or an empty string when the state or its path is null. The
     * assignment inside the condition reads the path only once; for example, a null state returns
     * "" at once.
     */
    private String getCoverUrl(PlayerState status) {
        String path = "";
        if (status == null || (path = status.getLocalPath()) != null) {
            return path;
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The content type is read before the switch because opening the playing page and the
        // favorite action both depend on it.
        final int mode = PlayerStateManager.getInstance().getPlayerState().getContentType();
        switch (v.getId()) {
            case R.id.iv_song_cover:
            case R.id.iv_song_cover_small:
            case R.id.tv_song_name_small:
            case R.id.tv_artist_small:
            case R.id.ll_play_small:
                openNowPlayingPage(mode);
                // The reported path is sourceType's root plus this card's page name, sent under
                // the value OPEN_PAGE.
                LogReporter.reportKeyValue(SourceType.makeSourceTypeWithRoot(sourceType).appendChild(pageName).generatePath(), "OPEN_PAGE");
                break;
            case R.id.iv_do_favorite:
                handleFavoriteClick(mode);
                break;
            case R.id.iv_play_pause:
            case R.id.tv_play_pause_small:
                // When ClickUtils.isAllowed returns false, the tap is dropped. Otherwise the play
                // source is marked as touchscreen before the shared playback controller acts; next
                // and previous do the same.
                if (!ClickUtils.isAllowed("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().togglePlayback(true);
                break;
            case R.id.tv_next:
            case R.id.tv_next_small:
                if (!ClickUtils.isAllowed("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playNextWithMode(PlayFrom.TOUCHSCREEN.getCode(), true);
                break;
            case R.id.tv_pre:
                if (!ClickUtils.isAllowed("click_can_excute")) {
                    return;
                }
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playPreWithMode(PlayFrom.TOUCHSCREEN.getCode(), true);
                break;
            // Limit-free music opens its jump page with a flag naming where the tap came from. Any
            // other music opens the VIP trial page.
            case R.id.layout_limit_control_small:
                if (isZenraTroMusic()) {
                    onLimitClick("xianmian_minibar");
                } else {
                    openVipTrial();
                }
                break;
            case R.id.layout_limit_playcontrol_big:
                if (isZenraTroMusic()) {
                    onLimitClick("xianmian_playcontrol");
                } else {
                    openVipTrial();
                }
                break;
            // Closing the panel clears playListShown before updateMediaButtonOwner runs, so
            // ownership is released. The saved car-play mode is then sent back, but only if one
            // was saved.
            case R.id.tv_big_playlist_back:
                if (playListLayout == null) {
                    return;

                }
                ViewUtils2.setVisibility(View.GONE, playListLayout);
                playListShown = false;
                updateMediaButtonOwner();
                if (lastCarPlayMode != -10000) {
                    KwCarPlay.sendKey(lastCarPlayMode);
                }
                break;
            // Data is refreshed before the panel is shown, so it never displays a stale list. The
            // current car-play mode is saved first so closing can restore it, and then key 601 is
            // sent.
            case R.id.iv_player_play_list:
                if (playListLayout == null) {
                    return;
                }
                refreshPlaylistData();
                ViewUtils2.setVisibility(View.VISIBLE, playListLayout);
                playListShown = true;
                updateMediaButtonOwner();
                lastCarPlayMode = KwCarPlay.currentPlayMode;
                KwCarPlay.sendKey(601);
            default:
                break;
        }
    }

    /**
     * 限免音乐点击
     *
     * @param flag
     */
    private void onLimitClick(String flag) {
        // The jump needs an active MainActivity and limit info for the current music's rid. The
        // click is reported in either case, using the visible guide text as the value.
        MainActivity act = MainActivity.getActiveInstance();
        Music currMusic = MusicPlayProxy.getInstance().getCurrentMusic();
        if (act != null) {
            ZenraTroInfo info = ZenraTroManager.getZenraTroInfo(currMusic.getRid());
            if (info != null) {
                JumpUtils.jumpToCarVipWeb(act, info.getJumpUrl(), flag, false);
            }
        }
        // 从播放控制卡片或迷你播放控制栏点击时上报数据
        if ("xianmian_playcontrol".equals(flag)) {
            if (bigLimitGuideText != null) {
                ZenraTroStats.INSTANCE.reportPlayCardClick(bigLimitGuideText.getText().toString());
            }
        } else if ("xianmian_minibar".equals(flag)) {
            if (smallLimitGuideText != null) {
                ZenraTroStats.INSTANCE.reportMinibarClick(smallLimitGuideText.getText().toString());
            }
        }
    }

    /**
     * 是否限免音乐
     *
     * @return
     */
    private static boolean isZenraTroMusic() {
        // No current music means the music is not limit-free. Free-trial songs are excluded as
        // well.
        Music currMusic = MusicPlayProxy.getInstance().getCurrentMusic();
        if (currMusic == null) {
            return false;
        }
        return ZenraTroManager.isZenraTro(currMusic) && !currMusic.isFreeTrial();
    }

    /**
     * 试用音乐
     */
    private void openVipTrial() {//试听vip歌曲
        // Nothing happens without an active MainActivity.
        MainActivity act = MainActivity.getActiveInstance();
        if (act != null) {
            act.openVipPageByTag("vipcontent_vipsong_try", false);
        }
    }

    /**
     * If the player switched content type since the adapter was filled, the data is reloaded
     * first, so pos is read against the matching list.
     */
    private void handlePlaylistClick(BaseAdapter adapter, int pos) {
        if (PlayerStateManager.getInstance().getPlayerState().getContentType() != playlistAdapter.getType()) {
            refreshPlaylistData();
        }
        int type = playlistAdapter.getType();
        if (type == 1) {
            playPlaylistItem(adapter, pos);
        } else if (type == 4) {
            playBookChapter(pos);
        }
    }

    private void loadMoreChapters() {
        //下载状态不加载更多章节
        boolean isTingShuDownload = cn.zenrevik.kwmusiccar.util.PlayController.getInstance().isTingShuDownload();
        KwLog.logInfo("PlayController", "tsLoadMore isPlayDownload：" + isTingShuDownload);
        if (!isTingShuDownload) {
            TingShuPlayHelper.getInstance().loadMoreChapters(true);
        }
    }

    public void releaseTorroLiaTip() {
        // Only tells the shared presenter that the user closed the tip. No view is changed here.
        TorroLiaTipPresenter.instance.onUserClosed();
    }

    public TipView getTorroLiaTip() {
        return torroLiaTip;
    }

    // 普通点播播放处理
    public void playPlaylistItem(BaseAdapter adapter, int position) {
        // position must be a row of both the adapter and the current music list. If either bound
        // check fails, the method returns silently.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        int curPlayIndex = MusicPlayProxy.getInstance().getCurrentIndex();
        MusicList musicList = MusicPlayProxy.getInstance().getCurrentMusicList();
        if (musicList == null || position >= musicList.size()) {
            return;
        }
        // Tapping a different row starts that music. The playing row only resumes when the player
        // is neither PLAYING nor BUFFERING, so tapping it never restarts it.
        if (curPlayIndex != position) {
            Music music = musicList.getMusic(position);
            cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playSingleMusic(music);
        } else {
            cn.zenrevik.service.PlayProxy.Status status = MusicPlayProxy.getInstance().getStatus();
            if (status != cn.zenrevik.service.PlayProxy.Status.PLAYING
                    && status != cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().continuePlay(1,
                        ContinuePlayFrom.PLAY_CONTROLLER_MUSIC_CLICK);
            }
        }
        // Rows are redrawn on every path that passes the bound checks.
        adapter.notifyDataSetChanged();
    }

    // 听书点播播放处理
    public void playBookChapter(int position) {
        // Negative positions are ignored. A different chapter is played from progress 0 only if
        // the cached list reaches position; tapping the current chapter resumes it unless it is
        // playing or buffering.
        if (position < 0) {
            return;
        }
        List<ChapterBean> cacheList = TingShuPlayHelper.getInstance().getChapterList();
        int curIndex = TingShuPlayHelper.getInstance().getPlayPosition();
        if (curIndex != position) {
            if (cacheList != null && cacheList.size() > position) {
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playBookWithProgress(TingShuPlayHelper.getInstance().getCurrentBook(), cacheList, position, 0);
            }
        } else {
            PlayProxy.Status status = TingShuPlayHelper.getInstance().getPlayStatus();
            if (status != PlayProxy.Status.PLAYING
                    && status != PlayProxy.Status.BUFFERING) {
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().continuePlay(4, ContinuePlayFrom.PLAY_CONTROLLER_TS_CLICK);
            }
        }
        // Every accepted tap also asks for the next chapter page, unless loadMoreChapters finds
        // that downloaded playback is active.
        loadMoreChapters();
    }

    /**
     * Hook called once, after the adapter is attached. It is empty here; subclasses can override
     * it to configure the list view.
     */
    protected void onPlaylistInit(RecyclerView playlistView) {

    }

    /**
     * Does nothing when the layout has no playlist RecyclerView, which leaves playlistAdapter
     * null. The callers below check for that.
     */
    public void initPlaylist(final View root) {
        if (playListView != null) {
            playListView
                    .setLayoutManager(new KwLinearLayoutManager(root.getContext(),
                            LinearLayoutManager.VERTICAL, false));
            playlistAdapter = new PlaylistAdapter(root.getContext());
            playListView.setAdapter(playlistAdapter);
            onPlaylistInit(playListView);
            // Item clicks go through handlePlaylistClick, which re-checks the content type against
            // the adapter type.
            playlistAdapter.setOnItemClickListener((adapter, pos) -> handlePlaylistClick(adapter, pos));
            refreshPlaylistData();
        }
    }

    /**
     * 按当前播放类型刷新播放列表数据,并延时滚动到正在播放的位置
     */
    public void refreshPlaylistData() {
        // Content types other than 1 and 4 leave the adapter as it is.
        if (playListView != null && playlistAdapter != null) {
            int type = PlayerStateManager.getInstance().getPlayerState().getContentType();
            if (type == 1) {
                MusicList musicList = MusicPlayProxy.getInstance().getCurrentMusicList();
                if (musicList == null || musicList.isEmpty()) {
                    playlistAdapter.clearItems();
                    // Any pending scroll is cancelled before a new one is posted. A burst of
                    // refreshes therefore ends in one scroll, 200 ms after the last refresh.
                    playListView.removeCallbacks(scrollToPlayingTask);
                    return;
                }
                playlistAdapter.updateData(1, musicList.getMusics());
                playListView.removeCallbacks(scrollToPlayingTask);
                playListView.postDelayed(scrollToPlayingTask, 200);
            } else if (type == 4) {
                List<ChapterBean> chapterList = TingShuPlayHelper.getInstance().getChapterList();
                if (chapterList == null || chapterList.isEmpty()) {
                    playlistAdapter.clearItems();
                    playListView.removeCallbacks(scrollToChapterTask);
                    return;
                }
                playlistAdapter.updateData(4, chapterList);
                playListView.removeCallbacks(scrollToChapterTask);
                playListView.postDelayed(scrollToChapterTask, 200);
            }
        }
    }

    /**
     * indexOf returns -1 when the current music is not in the list, and then nothing scrolls.
     */
    private void scrollMusicToPlaying() {
        Music currentMusic = MusicPlayProxy.getInstance().getCurrentMusic();
        MusicList musicList = MusicPlayProxy.getInstance().getCurrentMusicList();
        if (currentMusic == null || playlistAdapter == null || musicList == null) {
            return;
        }

        int curIndex = musicList.indexOf(currentMusic);
        if (curIndex >= 0 && playListView != null) {
            playListView.scrollToPosition(curIndex);
        }
    }

    /**
     * Scrolls only when the play position lies inside the adapter, and then redraws the rows.
     */
    private void scrollChaptersToPlaying() {
        int index = TingShuPlayHelper.getInstance().getPlayPosition();
        if (playlistAdapter != null && playlistAdapter.getItemCount() > index) {
            playListView.scrollToPosition(index);
            playlistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageStart() {
        // Closes the playlist panel through the back button's onClick path whenever a page starts.
        if (playListBackText != null) {
            playListBackText.performClick();
        }
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * resumed is cleared first, so both updateMediaButtonOwner calls release ownership.
     */
    public void onPause() {
        KwLog.logInfo("PlayController", "onPause----- isResumed:" + resumed);
        resumed = false;
        // The saved car-play mode is dropped, and an open panel closed, only while the main
        // activity is showing.
        if (KwApp.isMainActivityShowing()) {
            lastCarPlayMode = -10000;
            if (playListLayout != null && playListLayout.getVisibility() == View.VISIBLE) {
                playListLayout.setVisibility(View.GONE);
                playListShown = false;
                updateMediaButtonOwner();
            }
        }

        unregisterListeners();

        updateMediaButtonOwner();
    }


    public void onResume() {
        KwLog.logInfo("PlayController", "onResume----- isResumed:" + resumed);
        // A second call while already resumed returns at once, so listeners are never added twice.
        if (resumed) {
            return;
        }

        resumed = true;
        registerListeners();

        // Listeners were removed while paused, so the current state is pulled once here to catch
        // up.
        PlayerState plrState = PlayerStateManager.getInstance().getPlayerState();
        updatePlayerState(plrState);
        updateCover(plrState);
        updateTheme(SkinManager.getInstance().isDeepMode());

        updatePlaylistButton(PlayerStateManager.getInstance().getPlayerState());
        updateMediaButtonOwner();
        KwLog.logInfo("PlayController", "onResume-----playerState.title:" + (plrState != null ? plrState.getSongName() : "null"));

        // If the panel is still shown, a callback posted through EventBus saves the car-play mode
        // and sends 601 again.
        EventBus.getInstance().post(new EventBus.TaskCallback() {

            @Override
            public void call() {
                if (playListShown) {
                    lastCarPlayMode = KwCarPlay.currentPlayMode;
                    KwCarPlay.sendKey(601);
                }

            }
        });
    }

    /**
     * 播放页面内部释放
     */
    public void onRelease() {
        // After the listeners are removed, both cover views are passed to
        // CircleImageUtils.removeCircleView.
        unregisterListeners();
        CircleImageUtils.removeCircleView(coverView);
        CircleImageUtils.removeCircleView(coverSmallView);
    }

    /**
     * Exposure is reported only for limit-free music that is not a free trial. The mini bar's
     * guide text is sent as the value.
     */
    public void reportLimitMinibarShow() {
        Music music = MusicPlayProxy.getInstance().getCurrentMusic();
        if (music != null && ZenraTroManager.isZenraTro(music) && !music.isFreeTrial()) {
            if (smallLimitGuideText != null) {
                ZenraTroStats.INSTANCE.reportMinibarExposure(smallLimitGuideText.getText().toString());
            }
        }
    }

    public void reportLimitPlayCardShow() {
        Music music = MusicPlayProxy.getInstance().getCurrentMusic();
        if (music != null && ZenraTroManager.isZenraTro(music) && !music.isFreeTrial()) {
            if (bigLimitGuideText != null) {
                ZenraTroStats.INSTANCE.reportPlayCardExposure(bigLimitGuideText.getText().toString());
            }
        }
    }

    /**
     * Each loading view changes only when its own flag differs from flag, so repeated calls do
     * nothing. For example, calling setLoading(true) twice starts the animations once.
     */
    public void setLoading(boolean flag) {
        if (bigLoadView != null && loading != flag) {
            loading = flag;
            if (loading) {
                bigLoadView.setVisibility(View.VISIBLE);
                if (bigLoadAnimation != null) {
                    // Before the big animation starts, updatePlayButton(0) switches the button to
                    // its buffering look.
                    updateBufferingButton();
                    bigLoadAnimation.start();
                }
            } else {
                bigLoadView.setVisibility(View.GONE);
                if (bigLoadAnimation != null) {
                    bigLoadAnimation.stop();
                }
            }
        }
        if (smallLoadView != null && smallLoading != flag) {
            smallLoading = flag;
            if (smallLoading) {
                smallLoadView.setVisibility(View.VISIBLE);
                if (smallLoadAnimation != null) {
                    smallLoadAnimation.start();
                }
                // The mini bar swaps its play/pause text for the loading view, and swaps it back
                // when loading ends.
                if (smallPlayPauseText != null) {
                    smallPlayPauseText.setVisibility(View.GONE);
                }
            } else {
                smallLoadView.setVisibility(View.GONE);
                if (smallLoadAnimation != null) {
                    smallLoadAnimation.stop();
                }
                if (smallPlayPauseText != null) {
                    smallPlayPauseText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 缓冲动画显色
     */
    private void updateBufferingButton() {
        updatePlayButton(0);
    }

    public void updateTheme(boolean deepMode) {
        // For example, smallMode true with a light skin still picks every deep resource below.
        boolean isDeepMode = deepMode || smallMode;
        updateBackground(isDeepMode);
        updatePlayState();
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(isDeepMode ? R.drawable.miniplayer_background_deep : R.drawable.miniplayer_background),
                smallPlayLayout);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.icon_top_color_deep : R.color.bar_home_name_color),
                songNameView, playListTitle, playListBackText);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.kw_color_white6 : R.color.kw_color_black5),
                progressText, durationText);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.text_color_down : R.color.bar_home_artist_color),
                artistView, smallArtistView);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.icon_top_color_deep), smallPlayPauseText);
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(isDeepMode ? R.drawable.miniplayer_try_background_deep : R.drawable.miniplayer_try_background),
                smallLimitLayout);

        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.icon_top_color_deep : R.color.icon_top_color),
                nextButton, smallNextButton, previousButton, smallSongNameView);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.try_listen_text_deep : R.color.try_listen_text),
                bigLimitGuideText, smallLimitGuideText);
        ViewUtils2.setImageRes(isDeepMode ? R.drawable.icon_vip_open_deep : R.drawable.icon_vip_open,
                smallVipOpenIcon, bigVipOpenIcon);
        ViewUtils2.setImageRes(isDeepMode ? R.drawable.icon_limit_playcontroll_more_deep : R.drawable.icon_limit_playcontroll_more,
                bigLimitVipIcon, smallLimitVipIcon);
        ViewUtils2.setBackground(SkinManager.getInstance()
                .getSkinDrawable(isDeepMode ? R.drawable.limit_mini_playcontrolbg_deep : R.drawable.limit_mini_playcontrolbg),
                smallLimitBackground);
        ViewUtils2.setBackground(SkinManager.getInstance()
                        .getSkinDrawable(isDeepMode ? R.drawable.limit_big_playcontrolbg_deep : R.drawable.limit_big_playcontrolbg),
                bigLimitBackground);
        if (progressBar != null) {
            progressBar.setProgressDrawable(createProgressDrawable(isDeepMode));
            progressBar.setThumb(createThumbDrawable(isDeepMode));
        }

        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(isDeepMode ? R.drawable.playlist_background_deep : R.drawable.playlist_background), playListLayout);
        ViewUtils2.setImageRes(isDeepMode ? R.drawable.iv_playlist_deep : R.drawable.iv_playlist, playListButton);

        if (playlistAdapter != null) {
            playlistAdapter.setDarkMode(isDeepMode);
        }

        // The tip gets the raw deepMode, not the combined flag, so small mode alone does not
        // darken it.
        TipView crossTip = getTorroLiaTip();
        if (crossTip != null) {
            crossTip.setDarkMode(deepMode);
        }

        updateFavorite();
    }

    /**
     * Maps the manager's status to the loading state and the button, without touching any texts.
     * Other statuses change nothing.
     */
    private void updatePlayState() {
        PlayerState plrState = PlayerStateManager.getInstance().getPlayerState();
        switch (plrState.getStatus()) {
            case BUFFERING:
                setLoading(true);
                break;
            case PLAYING:
                setLoading(false);
                updatePlayButton(1);
                break;

            case PAUSE:
            case FAILED:
            case STOP:
            case INIT:
                setLoading(false);
                updatePlayButton(2);
                break;
            default:
                break;
        }
    }

    // state: 0 缓冲中, 1 播放中(显示暂停按钮), 其他 暂停(显示播放按钮)
    private void updatePlayButton(int state) {
        // Returns early when there is no play button, before any drawable is built.
        if (playPauseButton == null) {
            return;
        }

        int type = ScreenUtils.getPortraitFlag();
        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        int colorBuffer = ManagerRegistry.getSearchService().getThemeColor(type, isDeepMode);
        Drawable placeholderDrawable;
        // With no theme color, the skin's buffer drawable is the placeholder. Otherwise it is an
        // oval in the theme color, sized to the button's current width, which is 0 before layout.
        if (colorBuffer == 0) {
            placeholderDrawable = SkinManager.getInstance().getSkinDrawable(R.drawable.play_buffer);
        } else {
            GradientDrawable bufferDrawable = new GradientDrawable();
            bufferDrawable.setShape(GradientDrawable.OVAL);
            int playButtonWidth = playPauseButton.getWidth();
            bufferDrawable.setSize(playButtonWidth, playButtonWidth);
            bufferDrawable.setColor(colorBuffer);
            placeholderDrawable = bufferDrawable;
        }

        switch (state) {
            // State 1 means playing, so the pause image is shown: a remote pause URL when one is
            // configured, otherwise the skin's pause drawable.
            case 1:
                String playUrl = ManagerRegistry.getSearchService().getPauseImageUrl(type, isDeepMode);
                if (TextUtils.isEmpty(playUrl)) {
                    Drawable playDrawable = SkinManager.getInstance().getSkinDrawable(R.drawable.btn_pause);
                    imageLoader.loadDrawable(playDrawable)
                            .apply(playButtonOptions.setPlaceholderDrawable(playDrawable))
                            .into(playPauseButton);
                } else {
                    imageLoader.load(playUrl)
                            .apply(playButtonOptions.setPlaceholderDrawable(placeholderDrawable))
                            .into(playPauseButton);
                }
                ViewUtils.setDescriptionRes(playPauseButton, R.string.pause);
                break;
            // Every state other than 1 and 0 lands here and shows the play image, using the same
            // URL-or-skin rule.
            default:
                String pauseStatusUrl = ManagerRegistry.getSearchService().getPlayImageUrl(type, isDeepMode);
                if (TextUtils.isEmpty(pauseStatusUrl)) {
                    Drawable playDrawable = SkinManager.getInstance().getSkinDrawable(R.drawable.btn_play);
                    imageLoader.loadDrawable(playDrawable)
                            .apply(playButtonOptions.setPlaceholderDrawable(playDrawable))
                            .into(playPauseButton);
                } else {
                    imageLoader.load(pauseStatusUrl)
                            .apply(playButtonOptions.setPlaceholderDrawable(placeholderDrawable))
                            .into(playPauseButton);
                }
                ViewUtils.setDescriptionRes(playPauseButton, R.string.play);
                break;
            // Buffering shows only the placeholder and clears the content description. The loading
            // animations are tinted with the skin's buffer color.
            case 0:
                if (playPauseButton != null) {
                    imageLoader.loadDrawable(placeholderDrawable).apply(playButtonOptions.setPlaceholderDrawable(placeholderDrawable)).into(playPauseButton);
                    ViewUtils.setDescription(playPauseButton, "");
                }
                //缓冲动画初始化
                int color = SkinManager.getInstance().getSkinColor(R.color.player_buffer_amin_color);
                if (bigLoadAnimation != null) {
                    SkinColorFilter.getInstance().applyToDrawable(bigLoadAnimation, color);
                }

                if (smallLoadAnimation != null) {
                    SkinColorFilter.getInstance().applyToDrawable(smallLoadAnimation, color);
                }
                break;
        }
    }

    private void updatePlayerState(PlayerState state) {
        final Music music = MusicPlayProxy.getInstance().getCurrentMusic();
        // lastMusic is reassigned whenever it is null or differs from the current music.
        if (lastMusic == null || !lastMusic.equals(music)) {
            lastMusic = music;
        }
        // Badges apply only to music content (type 1) with a current song. Any other case hides
        // the badge and both VIP images.
        if (music != null && state.getContentType() == 1) {
            if (PlayMusicUtils.isLocalMusic(music)) {
                // The VIP images are shown for local music.
                ViewUtils2.setVisibility(View.VISIBLE, bigVipImage, smallVipImage);
            } else {
                ViewUtils2.setVisibility(View.GONE, bigVipImage, smallVipImage);
            }
            //车标
            if (music.mediaType == 1) {
                // The first matching test picks the badge, in this order: mediaType 1, mediaType
                // 3, isDb, isZply, isZpga501, isHiRs. If none matches, the badge is hidden.
                ViewUtils2.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils2.setImageRes(R.drawable.list_vinly_icon, dbIcon);
            } else if (music.mediaType == 3) {
                ViewUtils2.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils2.setImageRes(R.drawable.list_51_icon, dbIcon);
            } else if (music.isDb()) {
                ViewUtils2.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils2.setImageRes(R.drawable.list_db_icon, dbIcon);
            } else if (music.isZply()) {
                //zply车标显示
                ViewUtils2.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils2.setImageRes(R.drawable.list_zply_icon, dbIcon);
            } else if (music.isZpga501()) {
                // zpga501车标
                ViewUtils2.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils2.setImageRes(R.drawable.list_zpga501_icon, dbIcon);
            } else if (music.isHiRs()) {
                // hirs车标
                ViewUtils2.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils2.setImageRes(R.drawable.list_hirs_icon, dbIcon);
            } else {
                //车标隐藏
                ViewUtils2.setVisibility(View.GONE, dbIcon);
            }
        } else {
            ViewUtils2.setVisibility(View.GONE, dbIcon, bigVipImage, smallVipImage);
        }
        // Titles and artists are set for every content type, in both the big and small views.
        ViewUtils2.setText(state.getSongName(), songNameView, smallSongNameView);
        ViewUtils2.setText(state.getSingerName(), artistView, smallArtistView);

        if (playlistAdapter != null) {
            // The playlist data is reloaded on every state update, which also reschedules the
            // scroll to the playing item.
            refreshPlaylistData();
        }
        Log.e("TAg", "updatePlayerState " + state.getStatus());
        // BUFFERING and PLAYING also refresh the playlist button and rows. PLAYING sets the
        // marquee focused; BUFFERING, PAUSE, FAILED, STOP and INIT unset it.
        switch (state.getStatus()) {
            case BUFFERING:
                setLoading(true);
                refreshPlaylist(state);
                if (songNameView != null) {
                    songNameView.setFocused(false);
                }
                break;
            case PLAYING:
                if (songNameView != null) {
                    songNameView.setFocused(true);
                }
                setLoading(false);
                updatePlayButton(1);
                ViewUtils2.setTextRes(R.string.home_pause, smallPlayPauseText);
                refreshPlaylist(state);
                break;

            case PAUSE:
            case FAILED:
            case STOP:
            case INIT:
                setLoading(false);
                updatePlayButton(2);
                ViewUtils2.setTextRes(R.string.home_play, smallPlayPauseText);
               if (songNameView != null) {
                   songNameView.setFocused(false);
               }
                break;
            default:
                break;
        }

        // These four updates run for every status, after the switch.
        updateFavorite();
        updateProgress(state);
        updateLimitViews();
        updateCoverRotation(state);
    }

    private void refreshPlaylist(PlayerState state) {
        updatePlaylistButton(state);
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown when isFavoriteEnabled() is true; INVISIBLE keeps its space in the layout. isFavorite
     * picks the liked icon and the cancel description.
     */
    private void updateFavorite() {
        if (favoriteButton != null) {
            PlayerState plrState = PlayerStateManager.getInstance().getPlayerState();
            boolean visible = plrState.isFavoriteEnabled();
            favoriteButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                if (plrState.isFavorite()) {
                    favoriteButton.setImageResource(R.drawable.iv_like);
                    ViewUtils.setDescriptionRes(favoriteButton, R.string.cancel_collect);
                } else {
                    favoriteButton.setImageResource(SkinManager.getInstance().isDeepMode() ? R.drawable.iv_unlike_deep : R.drawable.iv_unlike);
                    ViewUtils.setDescriptionRes(favoriteButton, R.string.mine_collect);
                }
            }
        }
    }

    private void updateMediaButtonOwner() {
        // The card owns media buttons only while it is resumed and shows a non-empty playlist
        // panel. In any other case the owner is set to null.
        if (resumed && playListShown && playlistAdapter != null
                && playlistAdapter.getItemCount() > 0) {
            MediaButtonOwner.setOwner(this);
        } else {
            MediaButtonOwner.setOwner(null);
        }
    }

    // 广告播放、电台列表或空列表时隐藏播放列表入口
    private void updatePlaylistButton(PlayerState plrState) {
        if (plrState == null) {
            return;
        }
        // For music, an ad, a radio list, or an empty or missing list hides both the panel and its
        // button. A normal list shows the button but leaves the panel's visibility alone. Other
        // content types always show the button.
        if (plrState.getContentType() == 1) {
            //广告播放时播放列表不显示
            if (AudioAdUtils.INSTANCE.isAdPlaying()) {
                ViewUtils2.setVisibility(View.GONE, playListLayout, playListButton);
                return;
            }

            MusicList musicList = MusicPlayProxy.getInstance().getCurrentMusicList();
            if (musicList != null && musicList.getListType() == ListType.LIST_RADIO) {
                ViewUtils2.setVisibility(View.GONE, playListLayout, playListButton);
            } else if (musicList == null || musicList.isEmpty()) {
                ViewUtils2.setVisibility(View.GONE, playListLayout, playListButton);
            } else {
                ViewUtils2.setVisibility(View.VISIBLE, playListButton);
            }
        } else {
            ViewUtils2.setVisibility(View.VISIBLE, playListButton);
        }
    }

    private void updateProgress(PlayerState state) {
        if (progressBar != null) {
            // Type 5 hides the whole progress row.
            if (state.getContentType() == 5) {
                ViewUtils2.setVisibility(View.GONE, progressLayout);
            } else {
                ViewUtils2.setVisibility(View.VISIBLE, progressLayout);
                int max = state.getDuration();
                int progress = state.getProgress();
                // The local max only gates the update below; the bar itself takes
                // state.getDuration(). For example, duration 0 with progress 0 gives max 100, so
                // the check passes and the bar's max becomes 0. Duration 180000 with progress
                // 200000 fails the check, and nothing changes.
                if (max == 0 && progress == 0) {
                    max = 100;
                }
                if (max >= 0 && progress <= max) {
                    progressBar.setMax(state.getDuration());
                    progressBar.setSecondaryProgress(state.getId());
                    durationText.setText(state.getTotalTime());
                    // While the user drags, the player's time and position are not written back to
                    // the bar.
                    if (!seeking) {

                        progressText.setText(state.getCurrentTime());
                        progressBar.setProgress(state.getProgress());
                    }
                }
            }
        }

        // Input on the bar is enabled exactly when AudioAdUtils.isAdReady() returns true.
        if (!AudioAdUtils.INSTANCE.isAdReady()) {
            if (progressBar != null) {
                progressBar.setEnabled(false);
            }
        } else {
            if (progressBar != null) {
                progressBar.setEnabled(true);
            }
        }


        if (coverSmallView != null && coverSmallView.getVisibility() == View.VISIBLE) {
            if (state.getContentType() == 5) {
                coverSmallView.setProgress(0);
            } else if (state.getDuration() > 0) {
                // The float cast keeps the fraction. For example, 90000 of 180000 gives 0.5, where
                // integer division would give 0.
                coverSmallView.setProgress((float) state.getProgress() / state.getDuration());
            } else {
                coverSmallView.setProgress(0);
            }
        }
    }

    private Music lastMusic = null;

    private void updateLimitViews() {
        final Music music = MusicPlayProxy.getInstance().getCurrentMusic();
        PlayerState plrState = PlayerStateManager.getInstance().getPlayerState();
        // Banners exist only for music content with a current song.
        if (music == null || plrState.getContentType() != 1) {
            ButtonStyler.hide(bigLimitLayout);
            ButtonStyler.hide(smallLimitLayout);
            return;
        }

        // isMpSound is true when AdPopupManager has a recorded show time and the quality setting
        // equals the default quality. It suppresses the trial banner.
        boolean isMpSound = AdPopupManager.lastShowTime > 0L
                && QualitySettings.getQuality() == PlayMusicUtils.getDefaultQuality();
        // Limit-free music takes priority over the trial case. Its banner shows the info's
        // description, or the limit_desc string when there is none, with the VIP-open icons
        // hidden.
        boolean isLimit = ZenraTroManager.isZenraTro(music) && !music.isFreeTrial();
        if (isLimit) {
            ButtonStyler.show(bigLimitLayout);
            ButtonStyler.show(smallLimitLayout);
            ZenraTroInfo info = ZenraTroManager.getZenraTroInfo(music.getRid());
            String defaultTxt = context.getResources().getString(R.string.limit_desc);
            if (info != null && !TextUtils.isEmpty(info.getDesc())) {
                defaultTxt = info.getDesc();
            }

            ViewUtils2.setVisibility(View.GONE, bigVipOpenIcon, smallVipOpenIcon);
            ViewUtils2.setText(defaultTxt, bigLimitGuideText, smallLimitGuideText);
        } else if (PlayMusicUtils.isSpecialMusic(music) && !UserInfoHelper.isLoggingIn() && !isMpSound) {
            ViewUtils2.setVisibility(View.VISIBLE, bigVipOpenIcon, smallVipOpenIcon);
            ButtonStyler.show(bigLimitLayout);
            ButtonStyler.show(smallLimitLayout);
            String limitTxt = context.getResources().getString(R.string.try_desc);
            ViewUtils2.setText(limitTxt, bigLimitGuideText, smallLimitGuideText);
        } else {
            ButtonStyler.hide(bigLimitLayout);
            ButtonStyler.hide(smallLimitLayout);
        }
    }

    private void registerListeners() {
        // The flag is set before anything is added, so a re-entrant call returns early. The
        // TorroLia tip view is attached to its presenter before the listeners are added.
        if (listenersRegistered) {
            return;
        }

        listenersRegistered = true;
        hideTorroLiaTip();
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
        PlayerStateManager.getInstance().addPlayerProgressChangeListener(coverStateListener);
        EventBus.getInstance().register(EventKeys.LOGIN, pageSwitchObserver);
        EventBus.getInstance().register(EventType.PLAYLIST, musicListObserver);
        EventBus.getInstance().register(EventKeys.PROGRESS_SEEK, seekListener);
        EventBus.getInstance().register(EventType.PLAY_STATE, playStateListener);
        MessageBus.getInstance().sendMessage(MessageType.quaternaryType, playerCallback);
        EventBus.getInstance().register(EventKeys.CLEAR, skinObserver);
    }

    private void hideTorroLiaTip() {
        final TipView torroLiaTip = getTorroLiaTip();

        // Attaches this card's tip view to the shared presenter. No view property is changed here.
        TorroLiaTipPresenter.instance.attachTipView(torroLiaTip);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // During a drag, the elapsed text follows the thumb. Progress is in milliseconds: 125000
        // gives 125 s, so min is 2 and sec is 5.
        if (seeking) {
            String timePlayed = context.getString(R.string.text_song_time);
            int sec = (progress / 1000) % 60;
            int min = (progress / 1000) / 60;
            timePlayed = StringUtils.format(timePlayed, min, sec);
            progressText.setText(timePlayed);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // seeking holds off player progress until onSeek arrives. userSeeking marks that the
        // finger is down.
        seeking = true;
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // userSeeking drops at once, but seeking stays set until the player confirms the seek.
        userSeeking = false;
        // Books seek through TingShuPlayHelper and every other type through MusicPlayProxy, both
        // with the bar's current value.
        if (PlayerStateManager.getInstance().getPlayerState().getContentType() == 4) {
            TingShuPlayHelper.getInstance().seekTo(seekBar.getProgress());
        } else {
            MusicPlayProxy.getInstance().seek(seekBar.getProgress());
        }

    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * 按播放类型打开对应的播放页
     */
    public static void openNowPlayingPage(int mode) {
        // Only types 1, 5 and 4 open a page. Any other type does nothing.
        switch (mode) {
            case 1:
                NowPlayingFragment.openNowPlayingPage();
                break;
            case 5:
                NowPlayingFmFragment.openNowPlayingFm();
                break;
            case 4:
                TSNowPlayingFragment.openPlayingBook();
                break;
        }
    }

    // The page's steps under the names the pages call.
    public void onPageResume() {
        // onResume returns early when already resumed, so repeated page resumes add no second set
        // of listeners.
        onResume();
    }

    public void onPagePause() {
        onPause();
    }

    public void stop() {
        // stop behaves like a pause: listeners are removed and media buttons are released.
        onPause();
    }

    public void onPageDestroy() {
        onRelease();
    }

    /** Shows the player's state again, e.g. when the page comes back. */
    public void refresh() {
        // Unlike onResume, this registers no listeners and does not reapply the theme.
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        updatePlayerState(state);
        updateCover(state);
        updatePlaylistButton(state);
    }

    public void refreshState() {
        refresh();
    }

    public void bindSourceType(SourceType sourceType) {
        setSourceType(sourceType);
    }

    public void updateSourceType(SourceType sourceType) {
        setSourceType(sourceType);
    }

    public void sendZenraTroClick() {
        // Reports the mini-bar exposure through reportLimitMinibarShow.
        reportLimitMinibarShow();
    }

    public void sendZenraTroExpose() {
        // Reports the play-card exposure through reportLimitPlayCardShow.
        reportLimitPlayCardShow();
    }
}
