/*
 * Inflates a portrait or landscape group of personal-recommendation cards and keeps them in step
 * with playback, login, theme and the recommendation switch. The cards are daily recommendation,
 * the guess-hobby radio, favorites, recently played, a banner that can take the favorites card's
 * place, and a login QR code. The constructor builds every image option, looks up the views, fills
 * the counts, applies the theme and registers listeners on the EventBus. unregisterListeners
 * removes those registrations and sets released, so late network callbacks stop touching views.
 * Listener callbacks and the public methods all lead into a few refresh methods, and each one
 * rereads RecommendSetting to decide whether covers, titles and pause icons are shown or reset. A
 * click plays, navigates or toggles the radio; when recommendation is off, it raises a dialog that
 * can switch it back on.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auto.ServiceLocator;
import listmgr.ListManagerHolder;
import app.manager.ManagerRegistry;
import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.RecommendSetting;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.limitfreeplay.ZenraTroInfo;
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.userinfo.login.QrLoginHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.bumptech.glide.load.DataSource;

import skin.SkinManager;

import app.zenratro.ZenraTroStats;

import recommend.DailyRecommendCallback;
import h6.PlayStateCallback;
import recommend.RecommendInfo;

import navigation.FragmentNavigator;

import banner.BannerAdapter;
import banner.BannerClickListener;

import prefs.PreferenceHelper;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import ad.AdInfo;

import imagetarget.ImageLoadCallback;
import imageloader.ImageRequestManager;
import imageload.TranscodeListener;
import com.bumptech.glide.load.engine.GlideException;
import android.graphics.drawable.Drawable;

import statistics.AdStatistics;

import app.log.LogReporter;

import event.EventBus;
import event.EventType;

import events.EventKeys;

import listener.BooleanStateListener;
import listener.NetworkListener;
import listener.PlaylistEventListener;
import listener.ResultListener;
import listener.SearchListener;

import app.ad.AdUrlManager;

import player.listener.EmptyOnlineListener;
import player.listener.EmptyPlayerListener;

import java.util.List;

/**
 * 个性化推荐
 */

public class PersonalRecommendView implements View.OnClickListener {
    /**
     * The Activity passed to the constructor, used for strings, the enable dialog and image
     * loading; getImageLoader falls back to the application instance if this is null.
     */
    private Context context;
    /**
     * Chooses both the vertical layout and the vertical image options; when true,
     * showLoginQrIfNeeded returns at once, so the login QR code is never shown in that layout.
     */
    private boolean isVertical;

    private View rootView;

    private TextView topMusicName;
    private TextView dayLimitDesc;
    private TextView limitDesc;

    private View recommendLayout;
    private View favoriteLayout;
    private View recentlyLayout;
    private View guessHobbyLayout;
    private View dailyBackground;
    private ImageView recommendImage;
    private ImageView favoriteImage;
    private ImageView recentlyImage;
    private TextView favoriteTitle;
    private TextView recentlyTitle;
    private TextView favoriteCount;
    private TextView recentlyCount;
    private ImageView dailyCover;
    private ImageView dailyPlay;
    private ImageView loginQrImage;
	private ImageView qrLoadingImage;
	private ImageView qrStateImage;
    private ImageView guessHobbyImage;
    private TextView titleView;
    private TextView dateView;

    private BannerRecyclerView bannerView;

    /**
     * Supplies the ad request, the radio playing state and daily playback. It must be non-null at
     * construction, because the constructor calls fetchFocusPicAd on it; later uses still check
     * for null.
     */
    private HomeRecommendPresenter host;

    /**
     * Created lazily by attachDailyCallback and then reused, so the network service is always
     * handed the same method reference; releaseBanner replaces it there with null.
     */
    private PlayStateCallback playStateCallback;

    /**
     * Gate for the login QR code: showLoginQrIfNeeded goes on only while this is true.
     * onFragmentResume sets it true and onFragmentPause sets it false, so by the code it is true
     * while the fragment is resumed.
     */
    private boolean paused;

    /**
     * Built once in the constructor from screen dimensions. The landscape big cards blur their
     * backgrounds, and the other cards round their corners; the vertical sizes are derived from
     * the screen width.
     */
    private final KwRequestOptions recommendOptions;
    private final KwRequestOptions verticalRecommendOptions;
    private final KwRequestOptions guessHobbyOptions;
    private final KwRequestOptions verticalGuessHobbyOptions;
    private final KwRequestOptions verticalFavoriteOptions;
    private final KwRequestOptions verticalRecentlyOptions;
    private final KwRequestOptions recentlyOptions;
    private final KwRequestOptions favoriteOptions;

    /**
     * Blurs the daily cover with the smaller dailyRadius and sets no override size, so the cover
     * loads at whatever size the image view asks for.
     */
    private final KwRequestOptions dailyCoverOptions;
    /**
     * Size of the favorites list cached by refreshFavoriteCount; only updateSongCount shows it,
     * and only for a logged-in user. It stays 0 until a favorites list is found.
     */
    private int songCount = 0;
    /**
     * URL of the last daily cover that finished loading, used by updateDailyCover to skip
     * reloading the same image. It is set only in onResourceReady, so a failed load is retried on
     * the next refresh. updateDailyPlayIcon resets it to null, and TextUtils.isEmpty treats null
     * as empty.
     */
    private String lastCoverUrl = "";
    private TextView hobbyTitle;
    private ImageView guessHobbyPlayImage;
    /**
     * Root used by onClick to build SourceType paths for page logs and navigation arguments;
     * setSourceType supplies it.
     */
    private SourceType sourceType;

    /**
     * Set first thing in unregisterListeners; the loadDailyRecommend callbacks check it and drop
     * their result once the view is released.
     */
    private boolean released;
	
	/**
	 * Receives RECOMMEND_SWITCH events, including the one this view posts itself from
	 * onEnableDialogClick.
	 */
	private final BooleanStateListener settingsListener = this::onRecommendSwitchChanged;

    /**
     * Only onSearchStart does any work, re-evaluating the limit badges; the result and keyword
     * callbacks are left empty.
     */
    private final SearchListener freePlayListener = new SearchListener() {

        @Override
        public void onSearchStart(String keyword) {
            updateZenraTroTips();
        }

        @Override
        public void onSearchResult(Music music) {}

        @Override
        public void onSearchKeyword(@Nullable String result){}
    };



    /**
     * Registered for MUSIC_DATA events so that a missing daily recommendation is fetched again
     * once playback starts.
     */
    private final EmptyPlayerListener userStateListener = new EmptyPlayerListener() {

        @Override
        public void onPlayingChanged(boolean isPlaying, boolean isSameMusic) {
            // Stops and pauses return here; only a change into playing can trigger the retry.
            if (!isPlaying) {
                return;
            }
            /**
             * 播放时重试获取每日推荐
             */
            RecommendInfo info = ManagerRegistry.getNetworkService().getRecommendInfo();
            // Loads only while the cached recommendation is still null, so later play events after
            // a successful load do not refetch.
            if (info == null) {
                loadDailyRecommend();
            }
        }
    };

    /**
     * Registered for PLAYLIST events. Changes to the favorites or recently-played list refresh
     * both counts, and a list named "电台" also refreshes the guess-hobby radio card.
     */
    private final PlaylistEventListener playlistListener = new PlaylistEventListener() {
        @Override
        public void onPlaylistLoaded(String listName, List<Music> adds, List<Music> removes) {
            // The constant comes first in each equals call, so a null list name fails the match
            // instead of throwing.
            if (ListType.LIST_MY_FAVORITE.getTypeName().equals(listName) || ListType.LIST_RECENTLY_PLAY.getTypeName().equals(listName)) {
                refreshFavoriteCount();
            }
            if (listName.equals("电台")) {
                onRadioListChanged();
            }
        }

        @Override
        public void onPlaylistAdded(String listName) {
            if (ListType.LIST_MY_FAVORITE.getTypeName().equals(listName) || ListType.LIST_RECENTLY_PLAY.getTypeName().equals(listName)) {
                refreshFavoriteCount();
            }
        }

        @Override
        public void onPlaylistRemoved(String listName) {
            if (ListType.LIST_MY_FAVORITE.getTypeName().equals(listName) || ListType.LIST_RECENTLY_PLAY.getTypeName().equals(listName)) {
                refreshFavoriteCount();
            }
        }

        @Override
        public void onPlaylistCleared() {}

        @Override
        public void onPlaylistRenamed(String oldName, String newName) {}

        @Override
        public void onPlaylistShared(String listName) {}

        // A save refreshes the counts whatever list was saved, because this callback carries no
        // list name.
        @Override
        public void onPlaylistSaved() { refreshFavoriteCount(); }

        @Override
        public void onPlaylistSync() {}
    };

    /**
     * Meant to pair with releaseBanner. It resumes banner scrolling, recomputes the daily card for
     * the current theme, and hands the network service a callback that recomputes it again when
     * play state changes.
     */
    public void attachDailyCallback(){

        // The adapter exists only after onLoadAdInfoSuccess has set it, so auto scroll resumes
        // only when an ad banner has been filled.
        if (bannerView != null && bannerView.getAdapter() != null) {
            bannerView.setAutoScroll(true);
        }
        refreshDailyState(SkinManager.getInstance().isDeepMode());
        if (playStateCallback == null) {
            playStateCallback = this::refreshDailyCover;
        }
        // Registered on every call, which is safe to repeat because the instance is the same one;
        // releaseBanner clears it.
        ManagerRegistry.getNetworkService().setPlayStateCallback(playStateCallback);
    }
	
    /**
     * Target of the qrStateImage click set in showLoginQrIfNeeded; the clicked view is not needed,
     * so the method is static.
     */
    private static void refreshQrCode(View ignored) {
        QrLoginHelper.refreshQrCode();
    }
	
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Both outcomes only recompute the daily card. refreshDailyState rereads the cached
     * recommendation through updateDailyCover, so the callback arguments are not used directly,
     * and an error still resets icons for the current switch state.
     */
    public void loadDailyRecommend() {
        ManagerRegistry.getNetworkService().loadDefaultRecommend(new DailyRecommendCallback() {
            @Override
            public void onSuccess(RecommendInfo recommendInfo, List<Music> musicList) {
                // Drops the result once unregisterListeners has run, because the request can
                // finish after the view is gone.
                if(released) {
                    return;
                }
                refreshDailyState(SkinManager.getInstance().isDeepMode());
            }

            @Override
            public void onError(int errCode) {
                if (released) {
                    return;
                }
                refreshDailyState(SkinManager.getInstance().isDeepMode());
            }
        });
    }

    /**
     * Clears the paused gate so that later showLoginQrIfNeeded calls return early, then hides any
     * QR code that is on screen.
     */
    public void onFragmentPause() {
        KwLog.logDebug("PersonalView", "PersonalView-[onFragmentPause]");
        paused = false;
        hideLoginQr();
    }

    /**
     * Sets the gate before calling showLoginQrIfNeeded; in the other order, the check would still
     * see false and return.
     */
    public void onFragmentResume() {
        KwLog.logDebug("PersonalView", "PersonalView-[onFragmentResume]");
        paused = true;
        showLoginQrIfNeeded();
    }

    /**
     * The favorites card comes back and the banner is hidden, the reverse of onLoadAdInfoSuccess,
     * because both occupy the same slot.
     */
    public void onLoadAdInfoFailed() {
        KwLog.logDebug("PersonalView", "onLoadAdInfoFailed:");
        favoriteLayout.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.GONE);
    }

    /**
     * Fills the banner with the ads and wires their clicks, then shows the banner in place of the
     * favorites card.
     */
    public void onLoadAdInfoSuccess(List<AdInfo> adInfos, AdType adType) {
        KwLog.logDebug("PersonalView", "onLoadAdInfoSuccess:" + adInfos.size());
        bannerView.setAdapter(new BannerAdapter(context, adInfos, adType), adInfos);
        bannerView.setOnItemClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is read from the adapter at click time by position, so it always
                // matches the list the adapter currently holds.
                Object object = bannerView.getAdapter().getItems().get(position);
				if (object instanceof AdInfo) {
                    AdInfo adInfo = (AdInfo) object;
                    // An ad opens only when its url passes isValidUrl; otherwise the click is
                    // logged and nothing is opened or reported.
                    if (StringUtils.isValidUrl(adInfo.url)) {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context, not from an Activity.
                        Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", adInfo.url);
                        KwApp.getInstance().startActivity(intent);

                        // The click statistic is sent only after the ad page has been launched, so
                        // ads with no valid url never produce a report.
                        String adStatisticalUrl = AdUrlManager.buildAdLogUrl(adInfo, 1);
                        AdStatistics.report(adStatisticalUrl, "");
                    } else {
                        KwLog.logInfo("PersonalView", " AdInfo skipUrl is null");
                    }
                } else {
                    KwLog.logInfo("PersonalView", " unknown ad type ");
                }
            }
        });

        // The banner takes the favorites card's slot; onLoadAdInfoFailed restores the card.
        favoriteLayout.setVisibility(View.GONE);
        bannerView.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of attachDailyCallback: stops banner auto scroll if an adapter was ever set, and
     * removes the play-state callback from the network service.
     */
    public void releaseBanner() {
        if (bannerView != null && bannerView.getAdapter() != null) {
            bannerView.setAutoScroll(false);
        }
        ManagerRegistry.getNetworkService().setPlayStateCallback(null);
    }

    /**
     * Undoes every registration the constructor made and marks the view released; call it once,
     * when the view is torn down.
     */
    public void unregisterListeners() {
        try {
            // Set before any unregister call, so an in-flight loadDailyRecommend callback is
            // ignored even if an unregister step throws.
            released = true;
            EventBus.getInstance().unregister(EventType.SEARCH, freePlayListener);
            EventBus.getInstance().unregister(EventType.PLAYLIST, playlistListener);
            EventBus.getInstance().unregister(EventType.MUSIC_DATA, userStateListener);
            // The same AppUtils.isNetworkCallbackEnabled check as in the constructor picks which
            // network listener to remove; it must give the same answer both times, or the
            // registered listener is left behind.
            if (AppUtils.isNetworkCallbackEnabled()) {
                EventBus.getInstance().unregister(EventType.NETWORK, loginListener);
            } else {
                EventBus.getInstance().unregister(EventType.NETWORK_STATE, logoutListener);
            }
            EventBus.getInstance().unregister(EventType.RESULT,qrLoginListener);
			EventBus.getInstance().unregister(EventKeys.RECOMMEND_SWITCH, settingsListener);
        } catch (Throwable ignored) {}
        // Outside the try, so the radio change listener is cleared even when an unregister call
        // throws.
        ManagerRegistry.getImageService().setRadioChangeListener(null);

    }

    /**
     * Restyles every card for a theme, where true means deep mode (callers pass
     * SkinManager.isDeepMode()). Each of the four card backgrounds is picked by theme and
     * orientation, and loaded with the matching vertical or landscape option. The method ends by
     * refreshing the play icons and the radio card.
     */
    public void applyTheme(boolean theme) {
        int recommendBg;
        int favoriteBg;
        int recentlyBg;
        int guessHobbyBg;

        if (theme) {
            boolean portrait = isVertical;
            recommendBg = portrait ? R.drawable.recommend_bg_vertical_night : R.drawable.recommend_bg_night;
            guessHobbyBg = portrait ? R.drawable.guess_hobby_bg_vertical_night : R.mipmap.guess_hobby_bg_night;
            favoriteBg = portrait ? R.drawable.favorite_bg_vertical_night : R.drawable.favorite_bg_night;
            recentlyBg = portrait ? R.drawable.recently_bg_vertical_night : R.drawable.recently_bg_night;

            ViewUtils2.setTextColor(rootView.getResources().getColor(R.color.deep_text), titleView);
            ViewUtils2.setTextColor(rootView.getResources().getColor(R.color.white70), dateView);
            ViewUtils2.setTextColor(rootView.getResources().getColor(R.color.kw_color_white_alpha90), recentlyTitle, favoriteTitle, hobbyTitle);
            ViewUtils2.setBackground(rootView.getResources().getDrawable(R.drawable.daily_image_bg_deep), dailyBackground);
            // The deep branch loads the drawable resource ids directly into the card images.
            getImageLoader()
                    .load(recommendBg)
                    .apply(isVertical ? verticalRecommendOptions : recommendOptions)
                    .into(recommendImage);
            getImageLoader()
                    .load(guessHobbyBg)
                    .apply(isVertical ? verticalGuessHobbyOptions : guessHobbyOptions)
                    .into(guessHobbyImage);
            getImageLoader()
                    .load(favoriteBg)
                    .apply(isVertical ? verticalFavoriteOptions : favoriteOptions)
                    .into(favoriteImage);
            getImageLoader()
                    .load(recentlyBg)
                    .apply(isVertical ? verticalRecentlyOptions : recentlyOptions)
                    .into(recentlyImage);
            ViewUtils2.setBackgroundResource(R.drawable.limit_icon_bg_deep_daily, dayLimitDesc);
            ViewUtils2.setBackgroundResource(R.drawable.limit_icon_bg_deep_guss, limitDesc);
            // In deep mode both counts share the skin colour of the limit badges; the light branch
            // colours the counts from plain resources instead.
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_white_alpha_80), dayLimitDesc, limitDesc, favoriteCount, recentlyCount);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_white_alpha_45), topMusicName);

        } else {
            boolean portrait = isVertical;
            recentlyBg = portrait ? R.drawable.recnetly_bg_vertical_light : R.drawable.recently_bg_light;
            guessHobbyBg = portrait ? R.drawable.guess_hobby_bg_vertical_light : R.mipmap.guess_hobby_bg_light;
            favoriteBg = portrait ? R.drawable.favorite_bg_vertical_light : R.drawable.favorite_bg_light;
            recommendBg = portrait ? R.drawable.recommend_bg_vertical_light : R.drawable.recommend_bg_light;
            ViewUtils2.setTextColor(rootView.getResources().getColor(R.color.shallow_daily_tab_text), titleView);
            ViewUtils2.setTextColor(rootView.getResources().getColor(R.color.shallow_daily_tab_text_alpha60), dateView);

            ViewUtils2.setTextColor(rootView.getResources().getColor(R.color.kw_color_black1), favoriteCount, recentlyCount);
            ViewUtils2.setTextColor(rootView.getResources().getColor(R.color.kw_color_black_alpha75), recentlyTitle, favoriteTitle, hobbyTitle);

                ViewUtils2.setBackground(rootView.getResources().getDrawable(R.drawable.daily_image_bg_shallow), dailyBackground);
                // The light branch passes each background through SkinManager.getSkinDrawable
                // before loading it, where the deep branch loads the ids directly.
                getImageLoader()
                        .load(SkinManager.getInstance().getSkinDrawable(recommendBg))
                        .apply(isVertical ? verticalRecommendOptions : recommendOptions)
                        .into(recommendImage);
                getImageLoader()
                        .load(SkinManager.getInstance().getSkinDrawable(favoriteBg))
                        .apply(isVertical ? verticalFavoriteOptions : favoriteOptions)
                        .into(favoriteImage);
                getImageLoader()
                        .load(SkinManager.getInstance().getSkinDrawable(recentlyBg))
                        .apply(isVertical ? verticalRecentlyOptions : recentlyOptions)
                        .into(recentlyImage);
                getImageLoader()
                        .load(SkinManager.getInstance().getSkinDrawable(guessHobbyBg))
                        .apply(isVertical ? verticalGuessHobbyOptions : guessHobbyOptions)
                        .into(guessHobbyImage);
                ViewUtils2.setBackgroundResource(R.drawable.limit_icon_bg_light_daily, dayLimitDesc);
                ViewUtils2.setBackgroundResource(R.drawable.limit_icon_bg_light_guss, limitDesc);
                // In light mode the two badges get the same skin colour, set in two calls.
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_color_black_alpha50), dayLimitDesc);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_color_black_alpha50), limitDesc);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.limit_radio_musci_name_light), topMusicName);

        }

        // The play and pause icons also differ by theme, so they are recomputed after the new
        // backgrounds are in place.
        refreshLoginState(theme);
    }

    /**
     * Handles the dialog raised by checkPersonalRecommendEnabled. Only the positive button turns
     * recommendation on: it stores the setting, shows a forced toast, and broadcasts the change so
     * every RECOMMEND_SWITCH listener refreshes.
     */
    private void onEnableDialogClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            RecommendSetting.setOpenRecommend(true);
            ToastUtils.postToastForced("个性化推荐已打开");
            // This view's own settingsListener is registered for this key, so
            // onRecommendSwitchChanged(true) runs here as well, restoring covers and icons.
            EventBus.getInstance().post(EventKeys.RECOMMEND_SWITCH, new EventBus.EventCallback<BooleanStateListener>() {
                @Override
                public void call() {
                    ob.onStateToggled(true);
                }
            });
        }
        // Dismissed for any button, including negative and neutral.
        dialog.dismiss();
    }

    /**
     * Shows and starts the spinner and hides the state image. The cast needs iv_qr_loading to hold
     * an AnimationDrawable; any other drawable throws ClassCastException, and the same holds in
     * the two methods below.
     */
    private void showQrLoading() {
        qrLoadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) qrLoadingImage.getDrawable()).start();
        qrStateImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both QR overlays and stops the spinner, leaving only the QR image itself.
     */
    private void hideQrLoading() {
        qrLoadingImage.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) qrLoadingImage.getDrawable()).stop();
		qrStateImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps the spinner for the state image, which showLoginQrIfNeeded makes tappable to refresh
     * the code.
     */
    private void showQrState() {
        qrLoadingImage.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) qrLoadingImage.getDrawable()).stop();
        qrStateImage.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the first favorites and recently-played lists. The recently-played count goes straight
     * to its text view, while the favorites size is only cached, because updateSongCount decides
     * between the count and a login prompt. If a list is missing, its old value stays.
     */
    public void refreshFavoriteCount() {
        MusicList favoriteList = ServiceHub.getListMgr().getFirstMusicList(ListType.LIST_MY_FAVORITE);
        MusicList recentlyList = ServiceHub.getListMgr().getFirstMusicList(ListType.LIST_RECENTLY_PLAY);


        if(favoriteList != null) {
            songCount = favoriteList.size();
        }
        if( recentlyList != null) {
            // The size is the single argument to the text_song_count format; for example, a list
            // of 12 songs formats that string with 12.
            recentlyCount.setText(StringUtils.format(context.getString(R.string.text_song_count), recentlyList.size()));
        }

        // Runs even when both lists are null, so the favorites text still follows the current
        // login state.
        updateSongCount();
    }

    /**
     * Does nothing while recommendation is off; that state was already drawn by refreshLoginState,
     * and login does not change it.
     */
    public void onLoginChanged(){
        if(RecommendSetting.isOpenRecommend()) {
            refreshLoginState(SkinManager.getInstance().isDeepMode());
        }
    }

    /**
     * Registered for RESULT events. Both callbacks re-sync the favorites text, and they differ in
     * how they treat the QR code.
     */
    private final ResultListener qrLoginListener = new EmptyOnlineListener() {
        @Override
        public void onDetailedResult(boolean bResult, String error, String errorMessage) {
            // A successful login hides the QR code; a failure leaves it on screen for another
            // scan.
            if(bResult) {
                hideLoginQr();
            }
            PersonalRecommendView.this.updateSongCount();
        }

        @Override
        public void onResult(boolean bResult, String errCode, int flag) {
            // Re-runs the full QR decision, which also hides the code if the user is now logged
            // in.
            PersonalRecommendView.this.showLoginQrIfNeeded();
            PersonalRecommendView.this.updateSongCount();
        }
    };

    /**
     * The layout is inflated with no parent, so whoever takes this view must attach it to a
     * container.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * The order here matters. All image options are built before applyTheme, which uses them.
     * Views are looked up before updateZenraTroTips and applyTheme write to them.
     * refreshFavoriteCount fills songCount before updateSongCount shows it.
     */
    public PersonalRecommendView(Activity context, boolean isVertical, HomeRecommendPresenter host) {
        this.context = context;
        this.isVertical = isVertical;
        this.host = host;

        // radius is used both as the blur radius of the landscape big cards and as the corner
        // radius of every other card; dailyRadius blurs only the daily cover.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.x26);
        int dailyRadius = context.getResources().getDimensionPixelOffset(R.dimen.x20);
         int bigWidth = context.getResources().getDimensionPixelOffset(R.dimen.persion_rec_big_width);
          int bigHeight = context.getResources().getDimensionPixelOffset(R.dimen.persion_rec_big_height);
        int smallWidth = context.getResources().getDimensionPixelOffset(R.dimen.layout_personal_fav_recent_view_w);
        int smallHeight = context.getResources().getDimensionPixelOffset(R.dimen.layout_personal_fav_recent_view_h);
        // The landscape guess-hobby and recommend cards share one size and one blur, and skip the
        // disk cache like every option here.
        guessHobbyOptions = ImageLoader.options()
                .setOverrideSize(bigWidth, bigHeight)
                .centerCrop()
                .enableTransformations()
                .disableDiskCache().
                        addTransformation(new BlurTransformation((float) radius));
        recommendOptions = ImageLoader.options()
                .setOverrideSize(bigWidth, bigHeight)
                .centerCrop()
                .enableTransformations()
                .disableDiskCache().
                        addTransformation(new BlurTransformation((float) radius));

        // The landscape small cards get rounded corners from the ads provider and compress quality
        // 80.
        recentlyOptions = ImageLoader.options()
                .setOverrideSize(smallWidth, smallHeight).setCompressQuality(80)
                .enableTransformations()
                .centerCrop()
                .disableDiskCache().
                        addTransformation(ServiceLocator.providers.getAdsProvider().roundedCorners(radius));
        favoriteOptions = ImageLoader.options()
                .setOverrideSize(smallWidth, smallHeight).setCompressQuality(80)
                .enableTransformations()
                .centerCrop()
                .disableDiskCache().
                        addTransformation(ServiceLocator.providers.getAdsProvider().roundedCorners(radius));

        // Half the screen width minus two margins. For example, with a 1080 px screen, x33 at 40
        // px and x9 at 10 px, this gives 540 − 50 = 490; the next line then gives 490 × 172 / 190
        // = 443.57, cast down to 443, keeping a 190:172 shape.
        int bigVard2Width  = ScreenInfos.getScreenWidth()/2-context.getResources().getDimensionPixelOffset(R.dimen.x33)-context.getResources().getDimensionPixelOffset(R.dimen.x9); // 图片宽度
        int bigVard2Height = (int) (bigVard2Width * 1.0f * 172 / 190); // 图片高度
        // The small vertical cards split the big card in half. Continuing the example with a 20 px
        // top margin, the height is 443 / 2 − 20 / 2 = 221 − 10 = 211 (integer division). With x6
        // at 12 px, the width is 490 / 2 − 12 = 233.
        int smallCardHeight = bigVard2Height/2-context.getResources().getDimensionPixelOffset(R.dimen.recommend_record_collect_tmargin)/2;
        int smallCardWidth = bigVard2Width/2-context.getResources().getDimensionPixelOffset(R.dimen.x6);



        // The vertical recommend card uses the full big size. The vertical guess-hobby card below
        // is as wide as it but only one small card tall.
        verticalRecommendOptions = ImageLoader.options()
                .setOverrideSize(bigVard2Width, bigVard2Height)
                .centerCrop()
                .enableTransformations()
                .setCompressQuality(80)
                .disableDiskCache().
                addTransformation(ServiceLocator.providers.getAdsProvider().roundedCorners(radius));
        verticalGuessHobbyOptions = ImageLoader.options()
                .setOverrideSize(bigVard2Width, smallCardHeight).setCompressQuality(80)
                .enableTransformations()
                .centerCrop()
                .disableDiskCache().
                addTransformation(ServiceLocator.providers.getAdsProvider().roundedCorners(radius));

        // The vertical small cards use fitCenter instead of centerCrop, so the whole background
        // shows inside the rounded card.
        verticalRecentlyOptions = ImageLoader.options()
                .setOverrideSize(smallCardWidth, smallCardHeight)
                .disableDiskCache().
                        enableTransformations()
                .fitCenter()
                .addTransformation(ServiceLocator.providers.getAdsProvider().roundedCorners(radius));
        verticalFavoriteOptions = ImageLoader.options()
                .setOverrideSize(smallCardWidth, smallCardHeight)
                .disableDiskCache().
                        enableTransformations()
                .fitCenter()
                .addTransformation(ServiceLocator.providers.getAdsProvider().roundedCorners(radius));
        dailyCoverOptions = ImageLoader.options()
                .centerCrop()
                .disableDiskCache()
                .enableTransformations().addTransformation(new BlurTransformation(dailyRadius));

        // The orientation picks the layout; both layouts must contain every id looked up below, or
        // the later setters that dereference directly will throw.
        int layoutId = isVertical ? R.layout.layout_personal_recommend_vertical_control : R.layout.layout_personal_recommend_control;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        recommendLayout = rootView.findViewById(R.id.rl_recommend);
        // Three cards get listeners directly; dailyPlay and guessHobbyLayout get theirs through
        // ViewUtils2 further down. All five route to onClick.
        recommendLayout.setOnClickListener(this);
        favoriteLayout = rootView.findViewById(R.id.rl_favorite);
        favoriteLayout.setOnClickListener(this);
        recentlyLayout = rootView.findViewById(R.id.rl_recently);
        recentlyLayout.setOnClickListener(this);
        guessHobbyLayout = rootView.findViewById(R.id.rl_guess_hobby);
        dailyBackground = rootView.findViewById(R.id.tv_daily_bg);
        recommendImage = rootView.findViewById(R.id.iv_personal_recommend);
        favoriteImage = rootView.findViewById(R.id.iv_favorite);
        recentlyImage = rootView.findViewById(R.id.iv_recently);
        favoriteTitle = rootView.findViewById(R.id.tv_favorite_title);
        recentlyTitle = rootView.findViewById(R.id.tv_recently_title);
        favoriteCount = rootView.findViewById(R.id.tv_favorite_count);
        recentlyCount = rootView.findViewById(R.id.tv_recently_count);
        dailyCover = rootView.findViewById(R.id.iv_daily_cover);
        dailyPlay = rootView.findViewById(R.id.iv_daily_play);
        loginQrImage = rootView.findViewById(R.id.iv_login_qr);
		qrLoadingImage = rootView.findViewById(R.id.iv_qr_loading);
		qrStateImage = rootView.findViewById(R.id.iv_qr_state);
        guessHobbyImage = rootView.findViewById(R.id.iv_guess_hobby);
        topMusicName = rootView.findViewById(R.id.tv_top_music_name);
        dayLimitDesc = rootView.findViewById(R.id.text_day_limit_des);
        limitDesc = rootView.findViewById(R.id.text_limit_des);
        // This runs before the remaining views are found, which works because it touches only
        // dayLimitDesc and limitDesc, both found just above.
        updateZenraTroTips();
        ViewUtils2.setClickListener(this, dailyPlay);

        titleView = rootView.findViewById(R.id.tv_title);
        dateView = rootView.findViewById(R.id.tv_date);
        bannerView = rootView.findViewById(R.id.home_banner);
        hobbyTitle = rootView.findViewById(R.id.tv_hobby_title);
        guessHobbyPlayImage = rootView.findViewById(R.id.iv_guess_hobby_play);
        ViewUtils2.setClickListener(this,guessHobbyLayout);
        ViewUtils2.setText(rootView.getResources().getText(R.string.text_guess_hobby),hobbyTitle);

        // Fills the counts before applyTheme, then the radio change listener is set;
        // unregisterListeners clears it again.
        refreshFavoriteCount();
        ManagerRegistry.getImageService().setRadioChangeListener(this::onRadioListChanged);

        applyTheme(SkinManager.getInstance().isDeepMode());

        // Registrations are wrapped like their removal, so a failure here never aborts
        // construction, but the listeners after the failing one stay unregistered.
        try {
            EventBus.getInstance().register(EventType.SEARCH, freePlayListener);
            EventBus.getInstance().register(EventType.PLAYLIST, playlistListener);
            EventBus.getInstance().register(EventType.MUSIC_DATA, userStateListener);
            if (AppUtils.isNetworkCallbackEnabled()) {
                EventBus.getInstance().register(EventType.NETWORK, loginListener);
            } else {
                EventBus.getInstance().register(EventType.NETWORK_STATE, logoutListener);
            }
            EventBus.getInstance().register(EventType.RESULT, qrLoginListener);
			EventBus.getInstance().register(EventKeys.RECOMMEND_SWITCH, settingsListener);
        } catch (Throwable ignored) {

        }

        // Starts the banner ad request; the two onLoadAdInfo methods are where an ad result is
        // applied to the view.
        host.fetchFocusPicAd(AdType.HOME_BANNER);

        // View.post defers the call to the UI thread's queue and holds it until the view is
        // attached, so it runs after layout has started.
        rootView.post(() -> onViewPosted(isVertical));
        updateSongCount();
        ViewUtils.setDescriptionRes(recommendLayout,R.string.personal_rec_default);
        ViewUtils.setDescriptionRes(favoriteLayout,R.string.text_favorite);
        ViewUtils.setDescriptionRes(recentlyLayout,R.string.text_recently);
        ViewUtils.setDescriptionRes(guessHobbyLayout,R.string.text_guess_hobby);
    }

    private void onViewPosted(boolean vertical) {
        onLayoutModeChanged(vertical);
    }

    private void onLayoutModeChanged(boolean vertical) {
    }

    /**
     * The PlayStateCallback target set in attachDailyCallback; it rereads the theme, because the
     * callback carries no theme of its own.
     */
    private void refreshDailyCover() {
        boolean theme = SkinManager.getInstance().isDeepMode();
        refreshDailyState(theme);
    }

    /**
     * Shared by the image service's radio change listener and the "电台" playlist event; it redraws
     * only the guess-hobby card, for the current switch state.
     */
    private void onRadioListChanged() {
        boolean isUserOpenRecommend = RecommendSetting.isOpenRecommend();
        updateLikeRadioState(isUserOpenRecommend);
    }

    /**
     * Reacts to the recommendation switch by redrawing the daily and radio cards. When
     * recommendation is turned off while the radio is active, it makes the first LIST_RADIO list
     * current and empties the stored CurListName preference. If no such list exists, it only logs
     * an error.
     */
    private void onRecommendSwitchChanged(boolean open) {
        KwLog.logWarn("PersonalView", "recommendSwitchObserver open : "+open);
        updateDailyPlayIcon(SkinManager.getInstance().isDeepMode(),open);
        updateLikeRadioState(open);
        if(!open && ManagerRegistry.getImageService().isRadioActive()) {
            IListMgr listManager = ListManagerHolder.getListMgr();
            MusicList musicList = listManager.getFirstMusicList(ListType.LIST_RADIO);
            if(musicList != null) {
                listManager.setCurrentList(musicList.getName());
                PreferenceHelper.putString("PlayControl", "CurListName","",false);
            } else {
                KwLog.logError("PersonalView", "[recommendSwitchObserver] get radio list failed");
            }
        }

    }

    /**
     * Used instead of logoutListener when AppUtils.isNetworkCallbackEnabled() is true; only a
     * state change does work, refreshing the counts.
     */
    private final NetworkListener loginListener = new NetworkListener() {
        @Override
        public void onNetworkConnected() {
        }

        @Override
        public void onNetworkStateChanged(boolean connected) {
            refreshFavoriteCount();
        }
    };

    /**
     * The NETWORK_STATE counterpart of loginListener, with the same count refresh.
     */
    private NetworkListener logoutListener = new NetworkListener() {
        @Override
        public void onNetworkConnected() {

        }

        @Override
        public void onNetworkStateChanged(boolean connected) {
            refreshFavoriteCount();
        }
    };

    /**
     * Redraws both the daily play icon and the radio card for the stored switch state;
     * refreshDailyState below does only the first.
     */
    private void refreshLoginState(boolean theme) {
        boolean isUserOpenRecommend = RecommendSetting.isOpenRecommend();
        updateDailyPlayIcon(theme, isUserOpenRecommend);
        updateLikeRadioState(isUserOpenRecommend);
    }

    /**
     * Used by play-state and recommendation-load events, which affect only the daily card, so the
     * radio card is left alone.
     */
    private void refreshDailyState(boolean theme){
        boolean isUserOpenRecommend = RecommendSetting.isOpenRecommend();
        updateDailyPlayIcon(theme, isUserOpenRecommend);
    }
	
	/**
	 * Shows the login QR code only after these checks pass, in order: not vertical, login
	 * supported, QR view present, paused gate true, and no valid login. An unsupported login hides
	 * every QR view, and a valid login hides the QR code. Any failed check returns before the code
	 * is requested.
	 */
	private void showLoginQrIfNeeded() {
        KwLog.logInfo("PersonalView", "showLoginQrCodeIfNeeded");
        if(isVertical) {
            KwLog.logInfo("PersonalView", "showLoginQrCodeIfNeeded-return-isVertical");
            return;
        }
        if(!ServiceLocator.providers.getAccountProvider().isLoginSupported()) {
            hideAllQrViews();
            KwLog.logInfo("PersonalView", "showLoginQrCodeIfNeeded-return-NotShow");
            return;
        }
        if(loginQrImage == null) {
            KwLog.logInfo("PersonalView", "showLoginQrCodeIfNeeded-return-ivQrCode==null");
            return;
        }
        if (!paused) {
            KwLog.logInfo("PersonalView", "showLoginQrCodeIfNeeded-return-pause");
            return;
        }
        if (UserInfoHelper.isLoginValid()) {
            KwLog.logInfo("PersonalView", "showLoginQrCodeIfNeeded-return-logined");
            hideLoginQr();
            return;
        }

        loginQrImage.setVisibility(View.VISIBLE);
        // onQrStateChanged receives progress from QrLoginHelper and switches between the spinner
        // and the state image.
        QrLoginHelper.showQrCode(loginQrImage, this::onQrStateChanged);
        qrStateImage.setOnClickListener(PersonalRecommendView::refreshQrCode);
    }

    /**
     * Shows the cached favorites count to a logged-in user and a scan-to-login prompt to anyone
     * else. It returns early if the view was never found.
     */
    private void updateSongCount() {
        if (favoriteCount == null) {
            return;
        }
        if (UserInfoHelper.isLoginValid()) {
            favoriteCount.setText(StringUtils.format(this.context.getString(R.string.text_song_count),
                    songCount));
            // Once logged in, no QR views remain visible, whatever step last showed them.
            hideAllQrViews();
        } else {
            favoriteCount.setText("扫码登录查看");
        }
    }

    /**
     * Sets the two limit badges the same way, dayLimitDesc keyed "gxh_mc" and limitDesc keyed
     * "guess_like". A badge shows only if its feature flag is on and its info exists and is not
     * expired; an empty description falls back to R.string.limit_icon_text, and every other case
     * hides the badge.
     */
    private void updateZenraTroTips() {
        if (ZenraTroManager.isDayLimitEnabled()) {
            ZenraTroInfo info = ZenraTroManager.getLimitInfo("gxh_mc");
            if (info != null && !info.isExpired()) {
                ViewUtils2.setVisibility(View.VISIBLE, dayLimitDesc);
                if (TextUtils.isEmpty(info.getDesc())) {
                    ViewUtils2.setTextRes(R.string.limit_icon_text, dayLimitDesc);
                } else {
                    ViewUtils2.setText(info.getDesc(), dayLimitDesc);
                }
            } else {
                ViewUtils2.setVisibility(View.GONE, dayLimitDesc);
            }
        } else {
            ViewUtils2.setVisibility(View.GONE, dayLimitDesc);
        }
        if (ZenraTroManager.isGuessLimitEnabled()) {
            ZenraTroInfo info = ZenraTroManager.getLimitInfo("guess_like");
            if (info != null && !info.isExpired()) {
                ViewUtils2.setVisibility(View.VISIBLE, limitDesc);
                if (TextUtils.isEmpty(info.getDesc())) {
                    ViewUtils2.setTextRes(R.string.limit_icon_text, limitDesc);
                } else {
                    ViewUtils2.setText(info.getDesc(), limitDesc);
                }
            } else {
                ViewUtils2.setVisibility(View.GONE, limitDesc);
            }
        } else {
            ViewUtils2.setVisibility(View.GONE, limitDesc);
        }
    }

    /**
     * With recommendation on, the pause icon appears only when the host reports the radio playing
     * and isFavorite is true for the now-playing music; otherwise the play icon appears. A null
     * host leaves both flags false. With recommendation off, the card is blanked instead.
     */
    private void updateDailyPlayIcon(boolean deep,boolean isUserOpenRecommend) {
        int darkPlayId = R.drawable.daily_play_night;
        int darkPauseId = R.drawable.daily_pause_night;
        int lightPlayId = R.drawable.daily_play_light;
        int lightPauseId = R.drawable.daily_pause_light;
        if(isUserOpenRecommend) {
            Music nowPlay = PlayerStateManager.getInstance().getNowPlayingMusic();
            boolean isPlaying = false;
            boolean isFavorite = false;
            if(host !=null) {
                isPlaying= host.isRadioPlaying();
                // isFavorite's result also picks where updateDailyCover takes its title and cover
                // from.
                isFavorite = ManagerRegistry.getNetworkService().isFavorite(nowPlay);
            }

            // 音乐的标题和封面
            if (deep) {
                ViewUtils2.setImageResource(isPlaying&&isFavorite?darkPauseId:darkPlayId, dailyPlay);
            } else {
                ViewUtils2.setImageResource(isPlaying&&isFavorite?lightPauseId:lightPlayId, dailyPlay);
            }
            updateDailyCover(isFavorite, nowPlay, deep);
        } else {
            // Recommendation off: the title is emptied, the cover and its background are hidden, a
            // default image is set, and the cached cover URL is cleared, so the next enable
            // reloads the cover.
            ViewUtils2.setText("", dateView);
            ViewUtils2.setImageResource(deep?darkPlayId:lightPlayId, dailyPlay);
            ViewUtils2.setVisibility(View.INVISIBLE,dailyCover);
            ViewUtils2.setVisibility(View.INVISIBLE, dailyBackground);
            ViewUtils2.setImageResource(deep?R.drawable.recommend_bg_night:R.drawable.recommend_bg_light, dailyCover);
            lastCoverUrl = null;
        }
    }

    /**
     * With recommendation on, shows the radio title and a pause icon only when the radio is active
     * and the player status is PLAYING or BUFFERING; every other case shows a play icon. With
     * recommendation off, the title is cleared. The icon pair follows the current deep or light
     * theme.
     */
    private void updateLikeRadioState(boolean isUserOpenRecommend){
        boolean deep = SkinManager.getInstance().isDeepMode();
        if(isUserOpenRecommend){
            String   radioTitle = ManagerRegistry.getImageService().getRadioTitle();
            ViewUtils2.setText(radioTitle, topMusicName);
            if(ManagerRegistry.getImageService().isRadioActive()){
                // BUFFERING counts as playing, so the icon does not flicker back to play while a
                // track loads.
                if(ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().getStatus()==PlayProxy.Status.BUFFERING){
                    KwLog.logError("TAg","updateLikeRadioPlayState1");
                    if(deep){
                        ViewUtils2.setImageResource(R.drawable.daily_pause_night, guessHobbyPlayImage);
                    }else{
                        ViewUtils2.setImageResource(R.drawable.icon_like_pause,guessHobbyPlayImage );
                    }
                }else{
                    KwLog.logError("TAg","updateLikeRadioPlayState2");
                    if(deep){
                        ViewUtils2.setImageResource(R.drawable.daily_play_night, guessHobbyPlayImage);
                    }else{
                        ViewUtils2.setImageResource(R.drawable.icon_like_play,guessHobbyPlayImage );
                    }
                }
            }else {
                KwLog.logError("TAg","updateLikeRadioPlayState3");
                if(deep){
                    ViewUtils2.setImageResource(R.drawable.daily_play_night, guessHobbyPlayImage);
                }else{
                    ViewUtils2.setImageResource(R.drawable.icon_like_play,guessHobbyPlayImage );
                }
            }

        }else{
            ViewUtils2.setText("", topMusicName);
            if(deep){
                ViewUtils2.setImageResource(R.drawable.daily_play_night, guessHobbyPlayImage);
            }else{
                ViewUtils2.setImageResource(R.drawable.icon_like_play,guessHobbyPlayImage );
            }

        }

    }

    /**
     * Chooses the title and cover source: with isFavorite true, the now-playing "name-artist" and
     * the player's image URL; otherwise, the cached recommendation's title and cover. If no
     * recommendation is cached, the title is empty and there is no URL.
     */
    private void updateDailyCover(boolean isFavorite, Music nowPlay, boolean isRadio) {
        String title;
        String url = null;
        if (isFavorite) {
            title = formatMusicTitle(nowPlay);

            String coverUrl = PlayerStateManager.getInstance().getPlayerState().getImageUrl();
            if (coverUrl != null) {
                url = coverUrl;
            }
        } else {
            RecommendInfo info = ManagerRegistry.getNetworkService().getRecommendInfo();
            if (info != null) {
                title = info.getTitle();
                url = info.getCoverUrl();
            } else {
                title = "";
            }

        }

        // The title and visibilities are set before the URL checks, so they update even when the
        // cover load is skipped.
        ViewUtils2.setText(title, dateView);
        ViewUtils2.setVisibility(View.VISIBLE, dailyCover);
        ViewUtils2.setVisibility(View.VISIBLE, dailyBackground);
        // With an empty URL nothing is loaded, and dailyCover keeps the drawable it already had.
        if (!TextUtils.isEmpty(url)) {
            // The same URL as the last successful load returns early, so repeated play-state
            // refreshes do not reload the cover.
            if (!TextUtils.isEmpty(lastCoverUrl) && lastCoverUrl.equals(url)) {
                return;
            }
            // The background is hidden while the image loads and shown again in onResourceReady;
            // after a failure it stays hidden, and lastCoverUrl keeps its old value.
            ViewUtils2.setVisibility(View.GONE, dailyBackground);
            final String targetUrl = url;
            getImageLoader()
                    .load(url)
                    .apply(dailyCoverOptions)
                    .setTranscodeListener(new TranscodeListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, ImageLoadCallback<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, ImageLoadCallback<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Records the URL only after the image is ready, so that only
                            // successful loads can suppress a later reload.
                            lastCoverUrl = targetUrl;
                            ViewUtils2.setVisibility(View.VISIBLE, dailyBackground);
                            return false;
                        }
                    })
                    .into(dailyCover);
        }
    }

    /**
     * Dispatches by view id. The daily play button and the recommend card go through
     * checkPersonalRecommendEnabled first, and the guess-hobby card checks it only when the radio
     * is not active.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_daily_play) {  //个性化推荐
            // Plays only with recommendation on, a host, and a context; a missing one is skipped
            // silently.
            if(checkPersonalRecommendEnabled()) {
                if(host != null) {
                    if(context != null) {
                        host.playDailyRecommend(context);
                    }
                }
            }

        } else if (v.getId() == R.id.rl_recommend) {

			if (checkPersonalRecommendEnabled()) {
            String name = v.getContext().getString(R.string.personal_recomm_page_name);
            Bundle args=new Bundle();
            args.putString("keyPageName",name);
            // The page path is the root sourceType with the page name appended; it is passed to
            // DailyRecommendFragment under keyPagePath and logged as OPEN_PAGE.
            SourceType tempType = SourceType.makeSourceTypeWithRoot(sourceType);
            SourceType newSourcePath = tempType.appendChild(name);
            args.putSerializable("keyPagePath",newSourcePath);
            FragmentNavigator.navigate(DailyRecommendFragment.class, args);

            // 顶部tab日志
            String keycontent= newSourcePath.generatePath(true);
            LogReporter.reportKeyValue(keycontent, "OPEN_PAGE");


            ZenraTroStats.INSTANCE.reportHomeTabClick();
			}

        } else if (v.getId() == R.id.rl_favorite) {
            // Passes the root path to MyCollectionFragment and logs the open with the favorites
            // name appended.
            MyCollectionFragment.updateSourcePath(sourceType);
            String name=v.getContext().getString(R.string.text_favorite);
            //顶部tab日志
            SourceType newSourcePath = SourceType.makeSourceTypeWithRoot(sourceType).appendChild(name);
            String keycontent= newSourcePath.generatePath(true);
            LogReporter.reportKeyValue(keycontent, "OPEN_PAGE");

        } else if (v.getId() == R.id.rl_recently) {
            String name = v.getContext().getString(R.string.text_recently);
            SourceType.makeSourceTypeWithRoot(sourceType).appendChild(name);

            // Clears RecentListFragment's cache when the recently-played card is tapped.
            RecentListFragment.clearCache();

        } else if (v.getId() == R.id.rl_guess_hobby) {
            // An active radio toggles directly, without the switch check. PLAYING or BUFFERING
            // pauses by user, and any other status continues playback, tagged PERSONAL_VIEW.
            if(ManagerRegistry.getImageService().isRadioActive()) {
                if(ServiceHub.getPlayerEvents().getStatus()==PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().getStatus()==PlayProxy.Status.BUFFERING){
                    //单点暂停
                    PlayController.getInstance().pauseByUser();
                }else{
                    PlayController.getInstance().continuePlayDefault(ContinuePlayFrom.PERSONAL_VIEW);
                }
            } else if (checkPersonalRecommendEnabled()) {
                String name = v.getContext().getString(R.string.text_guess_hobby);
                SourceType newSourcePath = SourceType.makeSourceTypeWithRoot(sourceType).appendChild(name);
                ManagerRegistry.getImageService().openRadioPath(newSourcePath.generatePath());
            }
            // Reported on every guess-hobby tap, whichever branch ran, including when the dialog
            // was shown instead.
            ZenraTroStats.INSTANCE.reportHomeLikeRecClick();
        }
    }

    /**
     * Returns the stored switch and, when it is off, raises the enable dialog. The return value is
     * read before the dialog, so the tap that raised it never goes on; the user has to tap again
     * after enabling.
     */
    private boolean checkPersonalRecommendEnabled() {
        boolean isUserOpenRecommend = RecommendSetting.isOpenRecommend();
        if(!isUserOpenRecommend) {
            DialogUtils.showAlertDialogTwo(context, context.getString(R.string.dialog_title), "您已关闭个性化推荐，点击“确定”开启推荐后，可享受每日推荐、猜你喜欢、为你推荐歌单等内容推荐服务", "确定","取消", this::onEnableDialogClick);
        }
        return isUserOpenRecommend;
    }

    /**
     * Null-checks each view, unlike hideLoginQr, so it can run from updateSongCount before or
     * after the views exist.
     */
    private void hideAllQrViews() {
        if (qrLoadingImage != null) {
            qrLoadingImage.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) qrLoadingImage.getDrawable()).stop();
        }
        if (qrStateImage != null) {
            qrStateImage.setVisibility(View.INVISIBLE);
        }
        if (loginQrImage != null) {
            loginQrImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the QR image, stops the spinner, and lets QrLoginHelper release the code shown in the
     * image. It only returns early when loginQrImage is null.
     */
    private void hideLoginQr() {
        KwLog.logInfo("PersonalView", "hideLoginQrCode");
        if(loginQrImage == null) {
            KwLog.logInfo("PersonalView", "hideLoginQrCode-return-ivQrCode==null");
            return;
        }
        loginQrImage.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) qrLoadingImage.getDrawable()).stop();
        QrLoginHelper.hideQrCode(loginQrImage);
    }

    /**
     * Maps QrLoginHelper states to overlays: 2 hides the spinner and state image, 3 and 4 show the
     * state image, 10 leaves both as they are, and any other value shows the spinner.
     */
    private void onQrStateChanged(int state) {
        switch (state) {
            case 2:
                hideQrLoading();
                break;
            case 3:
            case 4:
                showQrState();
                break;
            case 10:
                break;
            default:
                showQrLoading();
                break;
        }
    }

    /**
     * Returns a request manager bound to the Activity when there is one, otherwise to the
     * application instance.
     */
    @NonNull
    private ImageRequestManager getImageLoader() {
        return ImageLoader.with(context != null ? context : KwApp.getInstance());
    }

    /**
     * Joins name and artist with a hyphen; for example, name "A" and artist "B" give "A-B".
     * nowPlay must be non-null, or this throws NullPointerException.
     */
    @NonNull
	private static String formatMusicTitle(Music nowPlay) {
		return nowPlay.name + "-" + nowPlay.artist;
	}

}
