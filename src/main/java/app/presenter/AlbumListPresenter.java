/*
 * Loads paged album lists for an AdAlbumCallback view, and separately the ads shown beside them.
 * loadAlbums picks a source by type: -1 searches albums by key through KwApiV2, and 16 reads the
 * user's favourite albums through the user info manager and merges their sections into one KwList.
 * Both paths end in handleAlbums, which turns a zero total into notifyError(3) and otherwise hands
 * the page to the view. loadAdAlbums runs on its own through AdFetcher and handleAdAlbums. Only
 * the search request is kept in listRequest, so onDestroy cancels only that one.
 */
package app.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.ad.AdUrlManager;
import app.callback3.AdAlbumCallback;
import app.manager.ServiceHub;

import parse.ParseResult;
import ad.AdFetcher;
import ad.AdInfo;
import statistics.AdStatistics;

import java.util.ArrayList;
import java.util.List;

public class AlbumListPresenter extends RequestPresenter<AdAlbumCallback> {

    /**
     * Holds the latest search request; each type -1 call replaces it, so onDestroy cancels only
     * the most recent one.
     */
    private ApiRequest listRequest;

    private void showAlbums(KwList<AlbumInfo> list) {
        if (getView() != null) {
            getView().onPageLoaded(list);
        }
    }

    /**
     * Decides on the total alone, not on the list size. For the favourites path the total is the
     * sum of section totals, so a page can be shown even when no item was an AlbumInfo.
     */
    private void handleAlbums(KwList<AlbumInfo> list) {
        if (list.getTotal() == 0) {
            notifyError(3);
        } else {
            showAlbums(list);
        }
    }

    /**
     * On success with at least one ad, reports the log URL built from the first ad (index 0) and
     * passes the whole list with its AdType to the view. A failed result and a successful result
     * with a null or empty list both end in onAdClicked(adType).
     */
    private void handleAdAlbums(AdType adType, ApiResult result) {
        if (result.isSuccess()) {
            List<AdInfo> adInfos = (List<AdInfo>) result.getData();
            if (adInfos != null && adInfos.size() > 0) {
                AdInfo ad = adInfos.get(0);
                AdStatistics.report(AdUrlManager.buildAdLogUrl(ad, 0), "");
                if (getView() != null) {
                    getView().onAdsLoaded(adInfos, adType);
                }
                return;
            }
            if (getView() != null) {
                getView().onAdClicked(adType);
            }
        } else {
            if (getView() != null) {
                getView().onAdClicked(adType);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listRequest != null) {
            listRequest.cancel();
        }
    }

    public void loadAlbums(int type, String playlistId, int page, int pageSize) {
        // Called before any request so the view is reset; a type other than -1 or 16 matches no
        // case and starts no request after this.
        super.showEmpty();
        switch (type) {
            case -1:
                listRequest = KwApiV2.searchAlbumByKey(playlistId, page, pageSize, new ResultCallback<KwList<AlbumInfo>>() {
                    @Override
                    public void onResult(ApiResult<KwList<AlbumInfo>> result) {
                        if (result.isSuccess()) {
                            KwList<AlbumInfo> albums = result.getData();
                            handleAlbums(albums);
                        } else {
                            notifyError(result.getCode());
                        }
                    }
                });
                break;
            case 16:
                // This request is not stored in listRequest, so onDestroy has no handle to cancel
                // it.
                ServiceHub.getUserInfoMgr().fetch(FavoriteType.Album, page, pageSize, new KwApi.FetchCallback() {
                    @Override
                    public void onFetchResult(QukuRequestState stat, String errMsg, ParseResult result) {
                        // A SUCCESS state with a null result falls into the else branch and is
                        // reported as an error.
                        if (stat == QukuRequestState.SUCCESS && result != null) {
                            KwList<AlbumInfo> albumInfoList = new KwList<>();
                            List<BaseOnlineSection> t = result.getSections();
                            List<AlbumInfo> albumInfos = new ArrayList<>();
                            // Every section adds its total and albums to the combined list.
                            for (BaseOnlineSection baseOnlineSection : t) {
                                StringBuffer sb = new StringBuffer();
                                String name = baseOnlineSection.getName();
                                if (TextUtils.isEmpty(name)) {
                                    sb.append(baseOnlineSection.getTitle());
                                } else {
                                    sb.append(name);
                                }
                                List<AlbumInfo> albums = new ArrayList<>();
                                List<BaseQukuItem> items = baseOnlineSection.getItems();
                                for (BaseQukuItem item : items) {
                                    if (item instanceof AlbumInfo) {
                                        AlbumInfo albumInfo = (AlbumInfo) item;
                                        albums.add(albumInfo);
                                    }
                                }
                                // Totals are summed from each section's own total, not counted
                                // from the collected items. For example, sections with totals 30
                                // and 12 holding 20 and 12 albums give a total of 42 and a list of
                                // 32 albums.
                                albumInfoList.setTotal(albumInfoList.getTotal() + baseOnlineSection.getTotal());
                                albumInfos.addAll(albums);
                                // The same growing list is set on every pass, so after the loop it
                                // holds the albums of every section in section order.
                                albumInfoList.setList(albumInfos);
                            }
                            handleAlbums(albumInfoList);
                        } else {
                            Log.e("阿山", errMsg);

                            // NET_UNAVAILABLE gives 2. Any other state, including SUCCESS with a
                            // null result, gives 6 when errMsg equals the fixed text compared
                            // below and 4 otherwise.
                            switch (stat) {
                                case NET_UNAVAILABLE:
                                    notifyError(2);
                                    break;
                                default:
                                    if ("未登录".equals(errMsg)) {
                                        notifyError(6);
                                    } else {
                                        notifyError(4);
                                    }
                                    break;
                            }
                        }
                    }
                });
                break;
        }

    }

    public void loadAdAlbums(AdType adType) {
        // The lambda captures adType so handleAdAlbums reports results against the same type that
        // was requested.
        AdFetcher.fetch(adType.getValue(), result -> handleAdAlbums(adType, result));
    }
}
