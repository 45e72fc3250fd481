/*
 * Loads paged artist lists for an ArtistPagedCallback view from one of three sources chosen by
 * type. Type -1 searches artists by key through KwApiV2, 16 reads the user's favourite artists
 * through the user info manager and merges their sections, and 19 builds artists from the groups
 * found by LocalMusicScanner. All three end in handleArtists, where a zero total becomes
 * notifyError(3) and anything else goes to onPageLoaded. Only the search request is stored, so
 * onDestroy can cancel only that one.
 */
package app.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import app.callback3.ArtistPagedCallback;
import app.manager.ServiceHub;

import parse.ParseResult;

import java.util.ArrayList;
import java.util.List;

public class FavoriteArtistPresenter extends RequestPresenter<ArtistPagedCallback> {

    /**
     * Set only by the type -1 branch; each search replaces the previous handle.
     */
    private ApiRequest listRequest;

    /**
     * Judges by total rather than list size. For favourites the total is summed from section
     * totals, so it can be non-zero even if no item was an ArtistInfo.
     */
    private void handleArtists(KwList<ArtistInfo> list) {
        if (list.getTotal() == 0) {
            notifyError(3);
        } else {
            showArtists(list);
        }
    }

    private void showArtists(KwList<ArtistInfo> list) {
        if (getView() != null) {
            getView().onPageLoaded(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listRequest != null) {
            listRequest.cancel();
        }
    }

    public void loadArtists(int type,String playlistId, int page, int pageSize) {
        // Runs first for every call; a type other than -1, 16 or 19 starts nothing after it.
        super.showEmpty();
        switch (type) {
            case -1:

                // playlistId is used here as the search key.
                listRequest = KwApiV2.searchArtistByKey(playlistId, page, pageSize, new ResultCallback<KwList<ArtistInfo>>() {
                    @Override
                    public void onResult(ApiResult<KwList<ArtistInfo>> result) {
                        if (result.isSuccess()) {
                            KwList<ArtistInfo> list = result.getData();
                            handleArtists(list);
                        } else {
                            notifyError(result.getCode());
                        }
                    }
                });
                break;
            case 16:
                ServiceHub.getUserInfoMgr().fetch(FavoriteType.Artist, page, pageSize, new KwApi.FetchCallback() {
                    @Override
                    public void onFetchResult(QukuRequestState stat, String errMsg, ParseResult result) {
                        // A SUCCESS state with a null result goes to the error branch below.
                        if (stat == QukuRequestState.SUCCESS && result != null) {
                            KwList<ArtistInfo> artistInfoList = new KwList<>();
                            List<BaseOnlineSection> t = result.getSections();
                            List<ArtistInfo> artistInfos = new ArrayList<>();
                            // Every section adds its total and artists to the combined list.
                            for (BaseOnlineSection baseOnlineSection : t) {
                                StringBuffer sb = new StringBuffer();
                                String name = baseOnlineSection.getName();
                                if (TextUtils.isEmpty(name)) {
                                    sb.append(baseOnlineSection.getTitle());
                                } else {
                                    sb.append(name);
                                }
                                List<ArtistInfo> artists = new ArrayList<>();
                                List<BaseQukuItem> items = baseOnlineSection.getItems();
                                for (BaseQukuItem item : items) {
                                    if (item instanceof ArtistInfo) {
                                        ArtistInfo artistInfo = (ArtistInfo) item;
                                        artists.add(artistInfo);
                                    }
                                }
                                // Totals add up per section regardless of how many items were
                                // ArtistInfo. For example, totals 10 and 5 with 8 and 5 artists
                                // give a total of 15 and 13 entries.
                                artistInfoList.setTotal(artistInfoList.getTotal() + baseOnlineSection.getTotal());
                                artistInfos.addAll(artists);
                                // The same list object is set on every pass, so after the loop it
                                // holds every section's artists in order.
                                artistInfoList.setList(artistInfos);
                            }
                            handleArtists(artistInfoList);
                        } else {
                            Log.e("阿山", errMsg);

                            // NET_UNAVAILABLE gives 2. Any other state gives 6 when errMsg equals
                            // the fixed text compared below, and 4 otherwise.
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
            case 19:
                // Local artists are read synchronously from the scanner; page and pageSize are not
                // applied, so every call returns all groups.
                List albumLists = LocalMusicScanner.getInstance().getArtistLists();
                if(albumLists != null && !albumLists.isEmpty()) {
                    // Copies the raw list into a typed list, so each element is treated as a
                    // MusicListMem and iterated as a MusicList.
                    List<MusicListMem> artistInfoList = new ArrayList<>(albumLists);
                    List<ArtistInfo> albums = new ArrayList<>();
                    KwList<ArtistInfo> albumInfoList = new KwList<>();
                    for (MusicList musicList:artistInfoList) {
                        // Each local group becomes a new ArtistInfo that carries only the group's
                        // title as its name and its image URL.
                        ArtistInfo artistInfo = new ArtistInfo();
                        artistInfo.setName(musicList.getTitle()); // the artist; every group's name is "local.artist"
                        artistInfo.setImageUrl(musicList.getImageUrl());
                        albums.add(artistInfo);
                    }
                    albumInfoList.setList(albums);
                    // The total equals the number of groups, which is at least one in this branch,
                    // so handleArtists always shows this list.
                    albumInfoList.setTotal(albums.size());
                    handleArtists(albumInfoList);
                }else{
                    notifyError(3);
                }
                break;

        }


    }
}
