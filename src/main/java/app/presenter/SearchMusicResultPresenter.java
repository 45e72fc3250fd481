/*
 * Runs a music search and related side requests for the attached SearchMusicCallback: the main
 * paged song search, direct-hit entries for a key, and a search-history ad. Only the song search
 * is kept in pendingRequest and cancelled in onDestroy. Results reach the view through
 * onPageLoaded, onSearchDirects and onSearchAds, and search errors go through the inherited
 * notifyError.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.SearchMusicCallback;

import ad.AdInfo;

import ad.AdFetcher;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicResultPresenter extends RequestPresenter<SearchMusicCallback> {

    private ApiRequest pendingRequest;

    private void showDirectInfos(List<SearchDirectInfo> directInfos) {
        // Null or empty direct infos produce no view call at all.
        if (directInfos != null && directInfos.size() > 0) {
            if (getView() != null) {
                getView().onSearchDirects(directInfos);
            }
        }
    }

    private void showMusicList(KwList<Music> musicList) {
        if (getView() != null) {
            getView().onPageLoaded(musicList);
        }
    }

    private void handleMusicResult(KwList<Music> musicList) {
        // A page whose count is 0 becomes notifyError(3) instead of an empty page. A null list
        // from a successful result would throw here.
        if (musicList.getCount() == 0) {
            notifyError(3);
        } else {
            showMusicList(musicList);
        }
    }

    public void searchMusic(int sort, String key, int page, int size) {
        super.showEmpty();
        // Only sort value -1 is handled. For any other value the method returns after showEmpty
        // without making a request.
        switch (sort) {
            case -1:
                // Artist and album are passed as empty strings, so only key, page and size vary
                // between calls.
                String artist = "";
                String album = "";
                pendingRequest = KwApiV2.searchMusic(key, artist, album, page, size, new ResultCallback<KwList<Music>>() {
                    @Override
                    public void onResult(ApiResult<KwList<Music>> apiResult) {
                        if (apiResult.isSuccess()) {
                            KwList<Music> list = apiResult.getData();
                            handleMusicResult(list);
                        } else {
                            notifyError(apiResult.getCode());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public void loadSearchHistoryAd() {
        AdFetcher.fetchSearchHistoryAd(new ResultCallback<AdInfo>() {
            @Override
            public void onResult(ApiResult<AdInfo> apiResult) {
                // Only a successful result with non-null data reaches showSearchAd. Any other
                // result is only logged, and the view is not called.
                if (apiResult.isSuccess() && apiResult.getData() != null) {
                    if (apiResult.isSuccess()) {
                        if (apiResult.getData() != null) {
                            showSearchAd(apiResult.getData());
                        } else {
                            showSearchAd(null);
                        }
                    } else {
                        showSearchAd(null);
                    }
                } else {
                    // The message is read from apiResult here, so this branch needs a non-null
                    // result.
                    KwLog.logInfo("SearchMusicResultPresenter", " fetchSearchHistoryAdInfo failed error:" + apiResult.getMessage());
                }
            }
        });
    }

    private void showSearchAd(AdInfo adInfo) {
        // A present ad is wrapped in a one-element list for onSearchAds. A null ad is logged and
        // still reported to the view as onSearchAds(null).
        if (null != adInfo) {
            List<AdInfo> ads = new ArrayList<>();
            ads.add(adInfo);
            if (getView() != null) {
                getView().onSearchAds(ads);
            }
        } else {
            KwLog.logError("SearchMusicResultPresenter", "fetchSearchAdInfo adInfo is null");
            if (getView() != null) {
                getView().onSearchAds(null);
            }
        }
    }

    public void loadDirectInfo(String key) {
        // The handle from this fetch is not stored, so destroying the presenter does not cancel
        // it.
        KwApiV2.fetchSearchDirect(key, new ResultCallback<List<SearchDirectInfo>>() {
            @Override
            public void onResult(ApiResult<List<SearchDirectInfo>> apiResult) {
                if (apiResult != null && apiResult.getData() != null && apiResult.getData().size() > 0) {
                    showDirectInfos(apiResult.getData());
                }
            }
        });
    }
}
