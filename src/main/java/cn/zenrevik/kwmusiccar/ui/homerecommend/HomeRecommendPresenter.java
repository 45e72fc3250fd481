/*
 * Drives the home recommendation screen. It loads the home song lists through a view model, stores
 * popup ad configs, fetches focus-picture and popup ads, loads the first 100 songs of a tapped
 * billboard or song list, and plays or toggles the daily recommendation. requestState records the
 * outcome of the last home load, so retryLoad reloads only after a connection failure. Results
 * reach HomeRecommendView only while a view is attached, and failures go through notifyError.
 * registerObserver and unregisterObserver must be paired, because a recommend-switch event
 * triggers a cached refetch.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.content.Context;

import app.manager.ManagerRegistry;
import app.manager.ServiceHub;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mvp.presenter.RequestState;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import recommend.DailyRecommendCallback;
import network.NetworkService;
import recommend.RecommendInfo;

import adconfig.AdConfig;
import app.ad.AdUrlManager;

import java.util.List;

import kotlin.Unit;

import ad.AdFetcher;
import adpopup.AdPopupManager;
import ad.AdInfo;
import statistics.AdStatistics;

import app.presenter.RequestPresenter;

import event.EventBus;
import events.EventKeys;

import listener.BooleanStateListener;

class HomeRecommendPresenter extends RequestPresenter<HomeRecommendView> {
    private final HomeRecommendViewModel viewModel = new HomeRecommendViewModel();
    /**
     * NONE before the first load, LOADING while one is in flight, then SUCCESS or a state derived
     * from the error code.
     */
    private RequestState requestState = RequestState.NONE;
    /**
     * A single instance is kept so that unregister removes exactly what register added.
     */
    private final BooleanStateListener popupAdCallback = z -> onRecommendSwitchChanged(z);

    private void showSongLists(KwList<SongListInfo> list) {
        // A list counts as non-empty if its total is non-zero or its inner list has items. A total
        // of 0 with a null list reports error 3, and a non-empty result is dropped when no view is
        // attached.
        if (list.getTotal() != 0 || (list.getList() != null && list.getList().size() != 0)) {
            if (getView() != null) {
                getView().showSongLists(list);
                return;
            }
            return;
        }
        notifyError(3);
    }

    private void onMusicListLoaded(KwList<Music> list, BaseQukuItem baseQukuItem, SourceType sourceType) {
        // A total of 0 returns silently, without calling notifyError, unlike showSongLists.
        if (list.getTotal() == 0) {
            return;
        }
        if (getView() != null) {
            if (sourceType != null) {
                // The source type is attached to each song before display, so later playback keeps
                // its origin.
                MusicListUtils.attachSourceType(list.getList(), sourceType, true);
            }
            getView().showMusicList(list.getList(), baseQukuItem);
        }
    }

    private void resumeOrPlayRecommend() {
        NetworkService networkService = ManagerRegistry.getNetworkService();
        // Tapping toggles playback only when the daily list is active and holds the current song:
        // pause if isRadioPlaying is true, otherwise continue. Every other case requests and plays
        // the daily recommendation afresh.
        if (networkService.isDailyRecommendList()) {
            if (networkService.containsMusic(ServiceHub.getPlayerEvents().getCurrentMusic())) {
                if (isRadioPlaying()) {
                    PlayController.getInstance().pauseByUser();
                } else {
                    PlayController.getInstance().continuePlayDefault(ContinuePlayFrom.HOME_RECOMMEND_PRESENTER);
                }
            } else {
                requestDailyRecommend();
            }
        } else {
            requestDailyRecommend();
        }
    }

    private void onFocusPicAdLoaded(AdType type, ApiResult result) {
        // A null data list gives size 0 and is handled like an empty one, as is a failed result:
        // both show the ad error for this type. With at least one ad, only the first ad's log URL
        // is reported before the whole list is shown.
        if (result.isSuccess()) {
            List list = (List) result.getData();
            int size = 0;
            if (list != null) {
                size = list.size();
            }
            KwLog.logInfo("HomeRecommendPresenter", " fetchFocusPicAdInfo success adInfoList: " + type + ", size:" + size);
            if (size > 0) {
                AdStatistics.report(AdUrlManager.buildAdLogUrl((AdInfo) list.get(0), 0), "");
                if (getView() != null) {
                    getView().showFocusPicAds(list, type);
                    return;
                }
                return;
            }
            KwLog.logInfo("HomeRecommendPresenter", " fetchFocusPicAdInfo failed adInfoList is null, " + type);
            if (getView() != null) {
                getView().showAdError(type);
                return;
            }
            return;
        }
        KwLog.logError("HomeRecommendPresenter", " fetchFocusPicAdInfo failed " + type + ", error:" + result.getError());
        if (getView() != null) {
            getView().showAdError(type);
        }
    }

    private Unit onRecommendLoaded(ApiResult apiResult) {
        // Success needs a non-null result, non-null data and the success flag together. A null
        // result is treated as error code 1000, which also sets requestState.
        if (apiResult != null && apiResult.getData() != null && apiResult.isSuccess()) {
            this.requestState = RequestState.SUCCESS;
            showSongLists((KwList) apiResult.getData());
        } else {
            int code = apiResult == null ? 1000 : apiResult.getCode();
            this.requestState = RequestState.Companion.fromErrorCode(code);
            super.notifyError(code);
        }
        // Returns null because the view model callback is typed to return Unit.
        return null;
    }

    private void onPopupAdLoaded(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            KwLog.logInfo("HomeRecommendPresenter", " fetchPopupAdInfo success");
            if (getView() != null) {
                getView().showPopupAd((AdInfo) apiResult.getData());
                return;
            }
            return;
        }
        // A failed popup ad is only logged, and the view is not told.
        KwLog.logInfo("HomeRecommendPresenter", " fetchPopupAdInfo failed error:" + apiResult.getError());
    }

    private void onRecommendSwitchChanged(boolean z) {
        // Either switch value, on or off, triggers the same cached refetch.
        KwLog.logWarn("HomeRecommendPresenter", "recommendSwitchObserver open : " + z);
        fetchRecommend(true);
    }

    private void loadData(boolean useCache) {
        // Shows the empty state and marks LOADING before the request, so retryLoad does nothing
        // while a load is in flight.
        super.showEmpty();
        this.requestState = RequestState.LOADING;
        this.viewModel.obtainHomeData(useCache, result -> onRecommendLoaded(result));
    }

    private void requestDailyRecommend() {
        ManagerRegistry.getNetworkService().loadDefaultRecommend(new DailyRecommendCallback() {
            @Override
            public void onSuccess(RecommendInfo dailyRecommendInfo, List<Music> list) {
                // Playback of a freshly loaded daily list always starts at index 0. A failure only
                // shows a toast.
                ManagerRegistry.getNetworkService().playDailyRecommend(dailyRecommendInfo, list, 0);
            }

            @Override
            public void onError(int errorCode) {
                ToastUtils.show("获取每日推荐失败");
            }
        });
    }

    public void registerObserver() {
        EventBus.getInstance().register(EventKeys.RECOMMEND_SWITCH, this.popupAdCallback);
    }

    public void unregisterObserver() {
        EventBus.getInstance().unregister(EventKeys.RECOMMEND_SWITCH, this.popupAdCallback);
    }

    public boolean isRadioPlaying() {
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        // Returns false when no player state exists. Otherwise it needs content type 1 together
        // with the PLAYING status.
        return state != null && 1 == state.getContentType() && state.getStatus() == PlayerState.Status.PLAYING;
    }

    public void fetchRecommend(boolean useCache) {
        loadData(useCache);
        // Ad configs are replaced only by a successful, non-empty result, so an empty or failed
        // reply keeps the earlier configs.
        AdFetcher.requestAdConfigs(new ResultCallback<List<AdConfig>>() {
            @Override
            public void onResult(ApiResult<List<AdConfig>> apiResult) {
                if (apiResult != null && apiResult.isSuccess() && apiResult.getData() != null && apiResult.getData().size() > 0) {
                    AdPopupManager.adConfigs = apiResult.getData();
                }
            }
        });
    }

    public void fetchFocusPicAd(final AdType adType) {
        // The ad type is captured so that logging and the view callback name the slot the reply
        // belongs to.
        AdFetcher.requestFocusPicAd(adType.getCode(), apiResult -> onFocusPicAdLoaded(adType, apiResult));
    }

    public void fetchPopupAd(final AdType adType) {
        AdFetcher.requestPopupAd(adType.getCode(), apiResult -> onPopupAdLoaded(apiResult));
    }

    public void onItemClick(final BaseQukuItem baseQukuItem, int i, final SourceType sourceType) {
        // Both supported item types fetch songs 0 to 100. Item types other than billboard and song
        // list trigger no request.
        if (baseQukuItem instanceof BillboardInfo) {
            KwApiV2.fetchBillbroadMusic((BillboardInfo) baseQukuItem, 0, 100, new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> apiResult) {
                    if (apiResult.isSuccess()) {
                        HomeRecommendPresenter.this.onMusicListLoaded(apiResult.getData(), baseQukuItem, sourceType);
                    } else {
                        HomeRecommendPresenter.super.notifyError(apiResult.getCode());
                    }
                }
            });
        } else if (baseQukuItem instanceof SongListInfo) {
            KwApiV2.fetchMusicBySongListId(baseQukuItem.getId(), 0, 100, FetchSongLitMusicType.Filter, new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> apiResult) {
                    if (apiResult.isSuccess()) {
                        HomeRecommendPresenter.this.onMusicListLoaded(apiResult.getData(), baseQukuItem, sourceType);
                    } else {
                        HomeRecommendPresenter.super.notifyError(apiResult.getCode());
                    }
                }
            });
        }
    }

    public void playDailyRecommend(Context context) {
        // The context is only checked for null before the toggle-or-fetch logic runs.
        if (context == null) {
            ToastUtils.show("每日推荐获取失败");
        } else {
            resumeOrPlayRecommend();
        }
    }

    public void retryLoad() {
        if (getView() == null) {
            return;
        }
        // Only a connection failure triggers a reload, and it bypasses the cache. A missing view
        // or any other state leaves things as they are.
        if (this.requestState == RequestState.CONNECT_FAILED) {
            KwLog.logDebug("HomeRecommendPresenter", "reloadData");
            loadData(false);
        }
    }
}
