/*
 * Drives a compact play bar: it finds the cover, song name, play/pause, next and loading views in
 * the activity, forwards taps to PlayController, and repaints those views from PlayerStateManager
 * callbacks. The constructor registers the state listener and paints the current state at once;
 * release must be called to unregister it. Loading state is tracked in a flag so the loading view
 * and its animation change only on a real transition.
 */
package app.priletra;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.priletra.PrileTraActivity;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import imageloader.ImageLoader;
import image.RoundCornerTransform;
import skin.SkinColorFilter;
import skin.SkinManager;
import imageloader.ImageRequestManager;

public class PrileTraPlayController {

    private View controlLayout;
    private PrileTraActivity activity;
    private ImageRequestManager coverLoader;
    private KwRequestOptions requestOptions;
    private ImageView coverView;
    private ImageView playPauseView, nextView;
    private LoadView loadView;

    private boolean loading;
    private AnimationDrawable bufferAnimation;
    private TextView songNameView;

    public PrileTraPlayController(PrileTraActivity activity) {
        this(activity, false);
    }

    public PrileTraPlayController(PrileTraActivity activity,
                                   boolean shieldLayoutClick) {
        this(activity, shieldLayoutClick,
                R.drawable.background_playcontroller_deep);
    }

    /**
     * The layout must contain the control layout, next, play/pause and song-name views, which are
     * used without null checks; the cover and loading views may be absent.
     */
    public PrileTraPlayController(PrileTraActivity activity,
                                   boolean shieldLayoutClick, int defaultBgId) {
        this.activity = activity;
        controlLayout = activity
                .findViewById(R.id.layout_play_control_vertical);
        // clickListener and playerStateListener are field initialisers, which Java runs before
        // this body, so they are non-null here. Taps on the layout and the seek bar reach
        // clickListener but match neither handled id, so they do nothing.
        controlLayout.setOnClickListener(clickListener);
        coverView = (ImageView) activity.findViewById(R.id.iv_song_cover);
        int radius = activity.getResources().getDimensionPixelOffset(R.dimen.x16);
        RoundCornerTransform roundCornerTransform = new RoundCornerTransform(activity,
                R.drawable.lyric_cover_loading);
        roundCornerTransform.setRadius(radius);
        roundCornerTransform.setCornerType(2);
        // The transform rounds corners by the x16 dimension and uses lyric_cover_loading as its
        // drawable; the options are built once and reused for every cover load.
        requestOptions = ImageLoader.builder().transform(roundCornerTransform).build().create();
        coverLoader = ImageLoader.with(activity);

        playPauseView = (ImageView) activity.findViewById(R.id.iv_play_pause);
        nextView = (ImageView) activity.findViewById(R.id.iv_next);

        loadView = (LoadView) activity.findViewById(R.id.lv_loading);
        // Animation is used only when the loading view's drawable is an AnimationDrawable;
        // otherwise bufferAnimation stays null and loading just toggles visibility.
        if (loadView != null && loadView.getDrawable() != null && loadView.getDrawable() instanceof AnimationDrawable) {
            bufferAnimation = (AnimationDrawable) loadView.getDrawable();
        }
        nextView.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.priletra_next));


        songNameView = (TextView) activity.findViewById(R.id.tv_song_name);
        songNameView.setFocusable(true);
        songNameView.setTextColor(SkinManager.getInstance().getSkinColor(R.color.bar_home_name_color));

        playPauseView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);
        ViewUtils2.bindClickListener(clickListener,
                activity.findViewById(R.id.seekbar_play_progress));
        PlayerStateManager.getInstance()
                .addPlayerStateChangeListener(playerStateListener);
        // Paints state and cover now instead of waiting for the next callback.
        syncPlayerState();
        playerStateListener.onCoverChanged();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_play_pause) {
                // Both buttons pass the same key to ClickUtils.canExecute, so whatever limit it
                // applies is shared between them.
                if (!ClickUtils.canExecute("click_can_excute")) {
                    return;
                }
                PlayController.getInstance().togglePlay();
            } else if (id == R.id.iv_next) {
                if (!ClickUtils.canExecute("click_can_excute")) {
                    return;
                }
                PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getValue());
            }
        }
    };


    private PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onStateChanged(PlayerState playerState) {
            KwLog.logDebug("VerticalPlayController",
                    "PlayerStateChangeListener");
            updatePlayerState(playerState);
        }

        @Override
        public void onCoverChanged() {
            KwLog.logDebug("VerticalPlayController",
                    "[onPlayStateCoverChange]");
            // Reads the cover from the manager's current state rather than from a callback
            // argument.
            updateCover(PlayerStateManager.getInstance().getPlayerState());
        }

        @Override
        public void onTypeChanged() {
            PlayerStateHelper.onPlayStart(this);
        }

        @Override
        public void onSeek(int pos) {
            PlayerStateHelper.onPlayEvent(this, pos);
        }
    };

    /**
     * Swaps in the buffer background and tints the animation with the skin's buffer colour; only
     * called while an animation exists.
     */
    private void showBufferingBackground() {
        if (playPauseView != null) {
            playPauseView
                    .setImageResource(R.drawable.priletra_play_buffer_bg);
        }
        if (bufferAnimation != null) {
            int bufferAminColor = SkinManager.getInstance().getSkinColor(
                    R.color.priletra_player_buffer_amin_color);
            SkinColorFilter
                    .getInstance()
                    .applyToDrawable(bufferAnimation,
                            bufferAminColor);
        }
    }

    private void updateCover(PlayerState playerState) {
        // A null state or null local path becomes an empty string, so the loader is never given
        // null.
        String cover = "";
        if (playerState != null) {
            cover = playerState.getLocalPath();
        }
        if (cover == null) {
            cover = "";
        }
        if (coverView != null) {
            coverLoader.load(cover).apply(requestOptions).into(coverView);
        }


    }

    private void updatePlayerState(PlayerState playerState) {
        KwLog.logDebug("VerticalPlayController",
                "updatePlayerState:" + playerState.getStatus());
        ViewUtils2.setTextIfChanged(playerState.getSongName(), songNameView);
        switch (playerState.getStatus()) {
            // Buffering leaves the play/pause image to setLoading, which shows the buffer
            // background only when an animation exists.
            case BUFFERING:
                setLoading(true);
                break;
            case INIT:
                setLoading(false);
                if (playPauseView != null) {
                    playPauseView
                            .setImageResource(R.drawable.priletra_play);
                }
                break;
            // For example, a PLAYING update hides the loader and shows the pause icon; INIT and
            // every other status show the play icon.
            case PLAYING:
                setLoading(false);
                if (playPauseView != null) {
                    playPauseView
                            .setImageResource(R.drawable.priletra_pause);
                }
                break;
            default:
                setLoading(false);
                if (playPauseView != null) {
                    playPauseView
                            .setImageResource(R.drawable.priletra_play);
                }
                break;
        }
    }

    /**
     * Unregistering stops further repaints; the views stay referenced by this object.
     */
    public void release() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(
                playerStateListener);
        activity = null;
    }

    public void setLoading(boolean load) {
        // Returns early when there is no loading view or the requested state equals the current
        // one, so repeated BUFFERING updates do not restart the animation.
        if (loadView != null && loading != load) {
            loading = load;
            if (loading) {
                loadView.setVisibility(View.VISIBLE);
                if (bufferAnimation != null) {
                    showBufferingBackground();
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

    /**
     * Repaints song name, loader and play/pause image from the manager's current state; the cover
     * is handled separately by updateCover.
     */
    public void syncPlayerState() {
        updatePlayerState(PlayerStateManager.getInstance()
                .getPlayerState());
    }
}
