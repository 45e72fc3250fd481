/*
 * Loads the data for the VIP song-list screen through three separate asynchronous requests and
 * passes each outcome to the attached VipSongListView: the song lists through KwApiV2, the banner
 * ads through AdFetcher, and the tracks of one chosen list. Each callback checks getView() before
 * using it, because a response can arrive after the view is gone. The handles of the song-list and
 * track requests are kept in fields so onDestroy can cancel them. The banner fetch keeps no
 * handle.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import app.presenter.RequestPresenter;

import ad.AdFetcher;

import ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

class VipSongListPresenter extends RequestPresenter<VipSongListView> {
    private ApiRequest musicRequest;
    private ApiRequest listRequest;

    /**
     * Only code 0 counts as success here, and any other code goes to notifyError unchanged.
     */
    private void handleListResult(ApiResult<KwList<VipSongListInfo>> result) {
        if (result.getCode() == 0) {
            handleSongListResult(result);
        } else {
            notifyError(result.getCode());
        }
    }

    /**
     * A null result, null data or an empty list all lead to showEmpty, while one or more ads go to
     * showBanners.
     */
    private void handleBannerResult(ApiResult<List<AdInfo>> result) {
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            if (getView() != null) {
                getView().showBanners(result.getData());
            }
        } else {
            if (getView() != null) {
                getView().showEmpty();
            }
        }
    }

    /**
     * A list whose total is 0 is not rendered but reported as error code 3, the same code
     * loadSongs shows for an empty track page.
     */
    private void handleSongListResult(ApiResult<KwList<VipSongListInfo>> result) {
        KwList<VipSongListInfo> songLists = result.getData();
        if (songLists.getTotal() == 0) {
            notifyError(3);
            return;
        }
        renderSongLists(songLists);
    }

    /**
     * An empty page is judged by getCount, while the copy loop walks getList. Each track gets the
     * caller's source string in both source and playSource. The rebuilt list then replaces the
     * original inside the same KwList, so the view receives the tagged tracks together with the
     * list they belong to.
     */
    private void handleSongsResult(ApiResult<KwList<Music>> result, VipSongListInfo info, String source) {
        KwList<Music> musicList = result.getData();
        if (musicList.getCount() == 0) {
            if (getView() != null) {
                getView().showError(3);
            }
            return;
        }
        List<Music> musicList2 = new ArrayList<>();
        List<Music> list = musicList.getList();
        for (int i = 0; i < list.size(); i++) {
            Music music = list.get(i);
            music.source = source;
            music.playSource = source;
            musicList2.add(music);
        }
        musicList.setList(musicList2);
        if (getView() != null) {
            getView().showSongs(musicList, info);
        }
    }

    public void loadSongLists(int listId, int maxSongNum) {
        // The view is put into its empty state before the request starts. The new handle replaces
        // any earlier one, so onDestroy cancels only the latest list request.
        super.showEmpty();
        listRequest = KwApiV2.fetchVipSongList(101L, listId, maxSongNum, result -> handleListResult(result));
    }

    /**
     * 加载vip歌单推荐数据
     */
    public void loadBanners() {
        AdFetcher.fetch(AdType.VIP_BANNER.getValue(), new ResultCallback<List<AdInfo>>() {
            @Override
            public void onResult(ApiResult<List<AdInfo>> adInfoList) {
                handleBannerResult(adInfoList);
            }
        });
    }

    public void loadSongs(VipSongListInfo info, int maxNum, String source) {
        // Fetches up to maxNum tracks of the given list. Unlike handleListResult, which passes
        // codes through as they are, a failed result here has its code translated by mapErrorCode
        // before it reaches showError.
        musicRequest = KwApiV2.fetchMusicBySongListId(info.getId(), maxNum, 100, FetchSongLitMusicType.Filter, new ResultCallback<KwList<Music>>() {
            @Override
            public void onResult(ApiResult<KwList<Music>> result) {
                if (result.isSuccess()) {
                    handleSongsResult(result, info, source);
                } else {
                    if (getView() != null) {
                        int errorCode = mapErrorCode(result.getCode());
                        getView().showError(errorCode);
                    }
                }
            }
        });
    }

    /**
     * Protected so that a subclass can change how a non-empty result is shown.
     */
    protected void renderSongLists(KwList<VipSongListInfo> songLists) {
        if (getView() != null) {
            getView().showSongLists(songLists);
        }
    }

    /**
     * Both handles are cancelled and then cleared, and a null handle means that load was never
     * started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listRequest != null) {
            listRequest.cancel();
            listRequest = null;
        }

        if (musicRequest != null) {
            musicRequest.cancel();
            musicRequest = null;
        }
    }

}
