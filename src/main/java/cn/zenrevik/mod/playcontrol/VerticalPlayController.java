/*
 * Drives the vertical now-playing bar of MainActivity. The constructor looks up its views by id,
 * skins them and registers two listeners with PlayerStateManager. After that, full state changes
 * refresh the titles, the play/pause icon, the loading view, the favourite button and the
 * progress, while progress-only changes refresh just the seek bar. Clicks from the controls go
 * through one listener that dispatches on view id, and the favourite, now-playing and seek paths
 * pick their handler by content type 1, 4 or 5. The image loader and cover options are static and
 * shared by all instances; release() unregisters the listeners and clears them, and the next
 * constructor rebuilds them.
 */
package cn.zenrevik.mod.playcontrol;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.command.FeatureFlags;
import app.torrolia.TorroLiaTipPresenter;
import app.torrolia.TorroLiaTipView;
import app.torrolia.TipView;
import favorite.FavoriteManager;
import favorite.FavoriteRequest;
import imageloader.CoverTransformation;
import imageloader.KwImageLoader;
import imageloader.ImageRequestManager;
import message.MessageManager;
import app.manager.ServiceHub;
import skin.SkinColorFilter;
import skin.SkinManager;

@SuppressWarnings("all")
public class VerticalPlayController implements SeekBar.OnSeekBarChangeListener ,PlayVisibilityView {

    private ImageView coverView;
    private TipView torroLiaController;
    private ImageView playPauseView;
    private ImageView nextView;
    private SeekBar progressBar;
    private LoadView loadView;
    private AnimationDrawable bufferAnimation;
    private ImageView preView;
    private TextView favoriteView;
    private ImageView soundEffectView;
    private TextView progressText;
    private TextView durationText;
    private TextView songNameView;
    private TextView artistView;
    private View verticalLayout;
    private View torroLiaTip;
    private boolean deepStyle;
    /**
     * Last value applied by setLoading. It starts false, so an initial setLoading(false) changes
     * nothing, and each later call acts only when the value flips.
     */
    private boolean loadingShown;
    /**
     * True from the start of a seek-bar drag until 600 ms after it ends. While it is set,
     * updateProgress leaves the thumb and the elapsed-time text alone.
     */
    private boolean seeking;
    private MainActivity activity;

    /**
     * These are static, so every instance shares them. release() nulls coverOptions and
     * imageLoader, and the next constructor recreates them.
     */
    private static KwRequestOptions coverOptions;
    private static KwRequestOptions defaultOptions;
    private static ImageRequestManager imageLoader;

    public VerticalPlayController(MainActivity activity){
        this(activity,false);
    }

    public VerticalPlayController(MainActivity activity, boolean deepStyle){
        this(activity,deepStyle,R.drawable.background_playcontroller_deep);
    }

    public VerticalPlayController(MainActivity activity, boolean deepStyle, int bgResId){
        this.activity = activity;
        this.deepStyle = deepStyle;
        // Every view is looked up on the activity, so its layout must already be in place. The
        // seek bar and load view are null-checked, but several other lookups are used directly.
        verticalLayout = activity.findViewById(R.id.layout_play_control_vertical);
        torroLiaTip = activity.findViewById(R.id.layout_cross_client_tip);
        torroLiaController = new TorroLiaTipView(this.activity, torroLiaTip, SkinManager.getInstance().isDeepMode(), true);
        TorroLiaTipPresenter.instance.attachView(torroLiaController);
        // clickListener is declared at the end of the class, but instance field initializers run
        // before the constructor body, so it is already set here. The same holds for the two
        // player listeners registered below.
        verticalLayout.setOnClickListener(clickListener);

        coverView = activity.findViewById(R.id.iv_song_cover);
        int blurRadius = this.activity.getResources().getDimensionPixelOffset(R.dimen.x16);
        // The corner radius is read only when coverOptions is first built, so later instances reuse
        // the first radius until release() clears it.
        if (coverOptions == null) {
            coverOptions = KwImageLoader.createOptions()
                    .setCompressQuality(50)
                    .enableTransformations()
                    .addTransformation(new CoverTransformation(this.activity, blurRadius))
                    .disableDiskCache();
        }

        // Unlike coverOptions, these plain options without disk cache are rebuilt by every
        // constructor and are never cleared.
        defaultOptions = KwImageLoader.createOptions().disableDiskCache();
        if(imageLoader == null){
            imageLoader = KwImageLoader.getRequest(this.activity);
        }

        playPauseView = activity.findViewById(R.id.iv_play_pause);
        nextView = activity.findViewById(R.id.iv_next);
        progressBar = activity.findViewById(R.id.seekbar_play_progress);
        if(progressBar != null){
            SkinManager res = SkinManager.getInstance();
            Drawable progressDrawable = res.getSkinDrawable(this.isDeepStyle() ? R.drawable.player_seekbar_deep_style : R.drawable.player_seekbar_style);
            progressBar.setProgressDrawable(progressDrawable);
            progressBar.setThumb(res.getSkinDrawable(R.drawable.seekbar_thumb_new));
            progressBar.setOnSeekBarChangeListener(this);
        }

        loadView = activity.findViewById(R.id.lv_loading);
        // The buffering animation exists only when the load view holds an AnimationDrawable.
        // Otherwise setLoading just toggles the load view's visibility.
        if(loadView != null && loadView.getDrawable() != null && loadView.getDrawable() instanceof AnimationDrawable){
            bufferAnimation = (AnimationDrawable) loadView.getDrawable();
        }

        preView = activity.findViewById(R.id.iv_pre);
        favoriteView = activity.findViewById(R.id.tv_do_favorite);
        favoriteView.setOnClickListener(clickListener);
        soundEffectView = activity.findViewById(R.id.iv_sound_efftct);
        // With the flag off, the button is hidden but still gets its click listener, and setMode
        // can make it visible again.
        if(!FeatureFlags.INSTANCE.isSoundEffectEnabled()){
            soundEffectView.setVisibility(View.GONE);
        }
        soundEffectView.setOnClickListener(clickListener);
        progressText = activity.findViewById(R.id.tv_progress);
        durationText = activity.findViewById(R.id.tv_duration);

        nextView.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.btn_next));

        songNameView = activity.findViewById(R.id.tv_song_name);
        songNameView.setFocusable(true);
        songNameView.setTextColor(SkinManager.getInstance().getSkinColor(R.color.bar_home_name_color));

        artistView = activity.findViewById(R.id.tv_artist);
        artistView.setTextColor(SkinManager.getInstance().getSkinColor(R.color.bar_home_artist_color));

        playPauseView.setOnClickListener(clickListener);
        preView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        ViewUtils2.setOnClickListener(clickListener, activity.findViewById(R.id.seekbar_play_progress));
        // Full state changes and progress-only changes arrive on separate listeners; release()
        // removes both.
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
        PlayerStateManager.getInstance().addPlayerProgressChangeListener(stateChangeListener);
        // Passes the combined flag, so a deep skin stores deepStyle as true. setActive also
        // applies the colours and refreshes everything from the current player state.
        setActive(isDeepStyle());

        // 初始化封面
        playerStateListener.onCoverChanged();

        ViewUtils.setDescriptionRes(soundEffectView, R.string.sound_effect_text);
    }

    /**
     * Toggles the favourite state of the now-playing track through MusicListUtils; with nothing
     * playing it only shows a toast. No login check is made here, unlike the radio and book paths.
     */
    private void openCurrentMusic(){
        Music currentMusic = ServiceHub.getPlayerEvents().getNowPlayingMusic();
        if (currentMusic == null) {
            ToastUtils.postToastForced(this.activity.getString(R.string.unplay_music_tips));
            return;
        }
        MusicListUtils.toggleFavorite(currentMusic, 15);
    }

    /**
     * 收藏当前书籍
     */
    private void toggleFavoriteBook(){
        // A logged-out user gets the login dialog on the currently active MainActivity and nothing
        // is toggled; with no active instance the click just ends.
        if (!UserInfoHelper.isLogin()) {
            MainActivity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
            return;
        }
        BookBean bookBean = TingShuPlayHelper.getInstance().getCurrentBook();
        // With no current book the click is dropped silently. Otherwise the callback reports
        // added, removed or failed with a toast.
        if (bookBean != null) {
            FavoriteManager.getInstance().toggleFavorite(bookBean, new FavoriteRequest.FavoriteCallback() {
                @Override
                public void onSuccess(boolean isFavoriteBook) {
                    if (isFavoriteBook) {
                        ToastUtils.postToastForced("收藏成功");
                    } else {
                        ToastUtils.postToastForced("取消收藏成功");
                    }
                }

                @Override
                public void onFailed() {
                    ToastUtils.postToastForced("操作失败");
                }
            });
        }
    }

    private boolean isDeepStyle(){
        // True when this instance was set to deep style or when the skin is in deep mode.
        return this.deepStyle || SkinManager.getInstance().isDeepMode();
    }

    /**
     * 打开播放页面
     */
    private void openNowPlayingPage(){
        // 1 为音乐，4 为听书，5 为电台
        int contentType = PlayerStateManager.getInstance().getPlayerState().getContentType();
        // Any content type other than 5, 1 or 4 opens nothing.
        switch (contentType) {
            case 5:
                NowPlayingFmFragment.openNowPlayingPage();
                break;
            case 1:
                NowPlayingFragment.openNowPlayingPage();
                break;
            case 4:
                TSNowPlayingFragment.openPlayingBook();
                break;
        }
    }

    /**
     * 播放状态变更回调
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {

        @Override
        public void onStateChanged(PlayerState playerState) {
            KwLog.logDebug("VerticalPlayController", "PlayerStateChangeListener");
            updatePlayerState(playerState);
        }

        @Override
        public void onTypeChanged() {
            // onTypeChanged and onSeek pass this listener object itself to PlayerStateHelper, not
            // the controller.
            PlayerStateHelper.onPlayStart(this);
        }

        @Override
        public void onCoverChanged() {
            KwLog.logDebug("VerticalPlayController", "[onPlayStateCoverChange]");
            // Ignores any argument and rereads the current state, which is why the constructor can
            // call it to load the first cover.
            updateCover(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onSeek(int i) {
            PlayerStateHelper.onPlayEvent(this, i);
        }
    };

    /**
     * Progress-only path: it calls the controller's private onStateChanged, which updates only the
     * progress bar and texts, not the titles or icons.
     */
    private final PlayerStateManager.PlayerProgressChangeListener stateChangeListener = playerState -> {
        onStateChanged(playerState);
    };

    private void onStateChanged(PlayerState playerState){
        updateProgress(playerState);
    }


    private void onControlClick(View control) {
        switch (control.getId()) {
            case R.id.tv_do_favorite:{
                // Favourite, play/pause, previous and next all pass the same key to
                // ClickUtils.canClick, and a false result drops the click. The sound-effect and
                // layout clicks are not gated.
                if (!ClickUtils.canClick("click_can_excute")) {
                    return;
                }
                int contentType = PlayerStateManager.getInstance().getPlayerState().getContentType();
                switch (contentType) {
                    case 1:
                        openCurrentMusic();
                        break;
                    case 5:
                        // Radio favourites check login here. Music favourites go straight to
                        // openCurrentMusic, and books check login inside toggleFavoriteBook.
                        if (!UserInfoHelper.isLogin()) {
                            MainActivity activity = MainActivity.getActiveInstance();
                            if (activity != null) {
                                DialogUtils.showLoginDialog(activity);
                            }
                            return;
                        }
                        PlayerStateManager.getInstance().toggleFmFavorite();
                        break;
                    case 4:
                        toggleFavoriteBook();
                        break;
                }
                break;
            }

            case R.id.layout_play_control_vertical:
                openNowPlayingPage();
                break;

            case R.id.iv_play_pause:
                if (!ClickUtils.canClick("click_can_excute")) {
                    return;
                }
                // The touchscreen source is set first, so it is already in place when the playback
                // call runs.
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().togglePlayback(true);
                break;

            case R.id.iv_pre: {
                if (!ClickUtils.canClick("click_can_excute")) {
                    return;
                }
                PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
                KwCarPlay.setPlayFrom(playFrom);
                // One PlayFrom value supplies both the recorded source and the mode passed to the
                // skip call.
                PlayController.getInstance().playPreWithMode(playFrom.getMode(), true);
                break;
            }

            case R.id.iv_next: {
                if (!ClickUtils.canClick("click_can_excute")) {
                    return;
                }
                PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
                KwCarPlay.setPlayFrom(playFrom);
                PlayController.getInstance().playNextWithMode(playFrom.getMode(), true);
                break;
            }

            case R.id.iv_sound_efftct:
                SourceType sourceType = new SourceType(SourceType.ROOT.getTypeName());
                SoundEffectFragment.show(sourceType);
                break;
        }
    }

    private void showBuffering() {
        if (this.playPauseView != null) {
            // Shows the buffer image in the play/pause slot. updatePlayerState replaces it with a
            // play or pause icon once the status leaves BUFFERING.
            imageLoader.loadResource(R.drawable.play_buffer).apply(defaultOptions).into(playPauseView);
        }

        if (bufferAnimation != null) {
            // Called only from setLoading(true) when a buffer animation exists, so the skin tint
            // is applied just before the animation starts.
            SkinColorFilter.getInstance().applyToDrawable(bufferAnimation, SkinManager.getInstance().getSkinColor(R.color.player_buffer_amin_color));
        }
    }

    /**
     * 更新封面
     */
    private void updateCover(PlayerState playerState){
        String path = "";
        // Without a local path, an empty string is still passed to the loader, so the request is
        // made anyway rather than skipped.
        if (playerState != null && !TextUtils.isEmpty(playerState.getLocalPath())) {
            path = playerState.getLocalPath();
        }

        // imageLoader is null after release(), and in that case no cover is loaded.
        if (coverView != null && imageLoader != null) {
            imageLoader.loadUrl(path).apply(coverOptions).into(coverView);
        }
    }

    private void updateFavorite() {
        if (favoriteView != null) {
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            boolean shouldShow = playerState.isFavoriteEnabled();
            // INVISIBLE rather than GONE keeps the button's layout space when favourites are
            // disabled for the content.
            favoriteView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
            if (!shouldShow) return;

            boolean isFavorite = playerState.isFavorite();
            favoriteView.setText(activity.getString(isFavorite ? R.string.unfavorite : R.string.favorite));
            // A favourite item shows the unfavourite text and colour; otherwise the colour depends
            // on the deep style.
            favoriteView.setTextColor(SkinManager.getInstance().getSkinColor(isFavorite ? R.color.unfavorite :( isDeepStyle()?R.color.favorite_deep: R.color.favorite_shallow)));
        }
    }

    /**
     * 更新播放状态
     * @param playerState
     */
    private void updatePlayerState(PlayerState playerState) {
        KwLog.logDebug("VerticalPlayController", "updatePlayerState:" + playerState.getStatus());
        ViewUtils2.setText(playerState.getSongName(), songNameView);
        // The singer is prefixed with " - " so that it reads after the song name, e.g. " -
        // Singer".
        ViewUtils2.setText(" - " + playerState.getSingerName(), artistView);
        // Local copy of the static loader. It is null after release(), which is why both icon
        // branches check it.
        ImageRequestManager imageLoader = VerticalPlayController.imageLoader;
        switch (playerState.getStatus()) {
            case BUFFERING:
                // BUFFERING leaves the play/pause image to showBuffering, which setLoading calls
                // only when an animation exists.
                this.setLoading(true);
                break;

            case INIT:
            case FAILED:
            case STOP:
            case PAUSE:
                this.setLoading(false);
                if (playPauseView != null && imageLoader != null) {
                    imageLoader.loadResource(this.isDeepStyle() ? R.drawable.btn_play_ver_deep : R.drawable.btn_play_ver)
                            .apply(defaultOptions)
                            .into(playPauseView);
                }
                break;

            case PLAYING:
                this.setLoading(false);
                if (playPauseView != null && imageLoader != null) {
                    imageLoader.loadResource(this.isDeepStyle() ? R.drawable.btn_pause_ver_deep : R.drawable.btn_pause_ver)
                            .apply(defaultOptions)
                            .into(playPauseView);
                }
                break;

            default:
                break;
        }
        // Every status, including ones not listed, ends with a favourite and progress refresh.
        updateFavorite();
        updateProgress(playerState);
    }

    /**
     * 更新播放进度
     * @param playerState
     */
    private void updateProgress(PlayerState playerState) {
        if (progressBar != null) {
            // For content type 5 the bar is hidden and the time texts are left untouched.
            if (playerState.getContentType() == 5) {
                ViewUtils2.setVisibility(View.GONE, progressBar);
            } else {
                ViewUtils2.setVisibility(View.VISIBLE, progressBar);
                progressBar.setMax(playerState.getDuration());
                progressBar.setSecondaryProgress(playerState.getId());
                durationText.setText(" / " + playerState.getTotalTime());
                // During a drag only the max, duration text and secondary progress follow the
                // player, so the thumb and elapsed text stay where the user put them.
                if (!seeking) {
                    progressText.setText(playerState.getCurrentTime());
                    progressBar.setProgress(playerState.getProgress());
                }
            }
        }
    }

    @Override
    public void setActive(boolean active){
        // Overwrites deepStyle, so later isDeepStyle() calls follow the last value passed here or
        // the skin's deep mode.
        this.deepStyle = active;
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(active? R.color.icon_color :R.color.bar_home_name_color),songNameView,progressText);
        ViewUtils2.setImageResource(active?R.drawable.play_pre_deep : R.drawable.play_pre,preView);
        ViewUtils2.setImageResource(active? R.drawable.play_next_deep : R.drawable.play_next_ver,nextView);
        ViewUtils2.setImageResource(!active? R.drawable.play_pre : R.drawable.play_pre_deep,preView);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(active? R.color.kw_color_white6 : R.color.kw_color_black5),durationText);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(active? R.color.text_color_down : R.color.bar_home_artist_color),artistView);
        if(progressBar != null) {
            SkinManager res = SkinManager.getInstance();
            Drawable progressDrawable = res.getSkinDrawable(active ? R.drawable.player_seekbar_deep_style : R.drawable.player_seekbar_style);
            progressBar.setProgressDrawable(progressDrawable);
            progressBar.setThumb(res.getSkinDrawable(R.drawable.seekbar_thumb_new));
        }

        TipView controller = getTorroLiaController();
        if (controller != null) {
            controller.setDarkMode(active);
        }
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(active?R.color.play_ctrl_bg_deep:R.color.play_ctrl_bg),verticalLayout);
        updateFavorite();
        // Re-running the state update swaps the play/pause icon to the matching deep or normal
        // variant.
        updatePlayerState(PlayerStateManager.getInstance().getPlayerState());
    }

    @Override
    public void setMode(int visibility) {
        if (soundEffectView != null) {
            // Applies the visibility directly, even if the feature flag hid the button in the
            // constructor.
            soundEffectView.setVisibility(visibility);
        }
    }

    public TipView getTorroLiaController() {
        return torroLiaController;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seeking) {
            // Progress is in milliseconds. For example, 125000 gives second = 125 % 60 = 5 and
            // minute = 125000 / 60000 = 2, formatted with text_song_time. Only drags update the
            // text, because seeking is false otherwise.
            int second = (progress / 1000) % 60;
            int minute = progress / 60000;
            String durationStr = StringUtils.format(activity.getString(R.string.text_song_time), minute, second);
            progressText.setText(durationStr);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Books seek through TingShuPlayHelper; every other content type goes through the player
        // service.
        if (PlayerStateManager.getInstance().getPlayerState().getContentType() == 4) {
            TingShuPlayHelper.getInstance().seekTo(seekBar.getProgress());
        } else {
            ServiceHub.getPlayerEvents().seek(seekBar.getProgress());
        }
        // Seeking is cleared 600 ms later rather than at once, so progress updates sent before the
        // seek takes effect do not pull the thumb back.
        MessageManager.getInstance().postDelayed(600, new MessageManager.TaskCallback() {
            @Override
            public void call() {
                seeking = false;
            }
        });
    }

    public void setLoading(boolean loading){
        // Acts only on a change of state, so repeated BUFFERING updates do not restart the
        // animation. With no load view, nothing happens.
        if (loadView != null && loadingShown != loading){
            loadingShown = loading;
            if (loading) {
                loadView.setVisibility(View.VISIBLE);
                if (bufferAnimation != null) {
                    showBuffering();
                    bufferAnimation.start();
                }
            } else {
                loadView.setVisibility(View.GONE);
                if (bufferAnimation != null) {
                    bufferAnimation.stop();
                }
            }
        }

    }

    @Override
    public void release() {
        // Undoes the constructor's registrations. Because the loader and cover options are static,
        // clearing them also affects any other live instance until a new constructor runs.
        TorroLiaTipPresenter.instance.detachView();
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
        PlayerStateManager.getInstance().removePlayerProgressChangeListener(stateChangeListener);
        CircleImageUtils.removeCircleView(coverView);
        activity = null;
        imageLoader = null;
        coverOptions = null;
    }

    @Override
    public void setVisibility(int visibility) {
        // The cross-client tip is shown or hidden together with the bar.
        verticalLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            TorroLiaTipPresenter.instance.showTipsIfVisible();
        } else {
            TorroLiaTipPresenter.instance.hideTips();
        }
    }

    private View.OnClickListener clickListener = view -> onControlClick(view);

}
