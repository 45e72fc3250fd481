/*
 * Loads the sections of a featured home page (vinyl albums, tag-filtered featured albums, hi-res
 * zones and song lists) and the track lists for a chosen album or song list, and passes each
 * result to a HomeZhenxuanView. Each section load sets its state to LOADING, shows a loading view
 * and starts an asynchronous request. The request's callback then records SUCCESS or a failure
 * state and shows either the data or an error code. retryFailedRequests reads those four states
 * and reloads only the sections that ended in CONNECT_FAILED. Request handles are collected so
 * onDestroy can cancel them, and every callback first returns if the view is gone.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.presenter.RequestState;
import cn.zenrevik.open.FiveOneApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.VinylListListener;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import app.presenter.RequestPresenter;

import request.VinylRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class HomeZhenxuanPresenter extends RequestPresenter<HomeZhenxuanView> {

    /**
     * Handles of started requests. One entry is added per load call, and entries are removed only
     * in onDestroy, where each non-null one is cancelled. Vinyl loads are not listed because
     * VinylRequest.requestVinylAlbums returns no handle; their callback returns early if the view
     * is gone.
     */
    private List<ApiRequest> pendingRequests2 = new ArrayList<>();

    /**
     * Outcome of the last load for each section: NONE until the first load, then LOADING, SUCCESS
     * or a failure state. Only the section loads update these, so track-list loads are never
     * retried.
     */
    private RequestState vinylState = RequestState.NONE;
    private RequestState albumState = RequestState.NONE;
    private RequestState zoneState = RequestState.NONE;
    private RequestState songListState = RequestState.NONE;

    /**
     * A null or empty page shows error code 3 directly, without mapErrorCode. Otherwise each track
     * gets the caller's SourceType before the list is shown under the album id. For a failure, the
     * API code goes through mapErrorCode.
     */
    private void onAlbumMusicsLoaded(SourceType sourceType, long albumId, ApiResult<KwList<Music>> result) {
        if (getView() == null) {
            return;
        }
        if (result.isSuccess()) {
            KwList<Music> list = result.getData();
            if (list == null || list.getSize() == 0) {
                getView().showMusicError(3);
                return;
            }
            MusicListUtils.applySourceType(list.getList(), sourceType, true);
            getView().showMusics(list.getList(), albumId);
        } else {
            getView().showMusicError(mapErrorCode(result.getCode()));
        }
    }

    /**
     * An empty response still counts as SUCCESS, so retryFailedRequests will not reload this
     * section.
     */
    private void onFeaturedAlbumsLoaded(ApiResult<KwList<AlbumInfo>> result) {
        if (getView() == null) {
            return;
        }

        // Only code 0 takes the data path. Any other code becomes both the section state and a
        // mapped error for the view.
        int errorCode = result.getCode();
        if (errorCode == 0) {
            albumState = RequestState.SUCCESS;
            KwList<AlbumInfo> albumList = result.getData();
            if (albumList.getSize() == 0) {
                getView().showAlbumError(mapErrorCode(3));
                return;
            }
            // Pipe-separated list of accepted tags. The literal has no '|', so it yields a single
            // entry.
            String[] records = "精选".split("\\|");
            List<AlbumInfo> filterAlbum = new ArrayList<>();
            // Only FiveOneAlbumInfo items whose trimmed tag equals a trimmed entry are kept; other
            // AlbumInfo types are dropped. The empty check above runs before this filter, so if no
            // album matches, showAlbums receives an empty list.
            for (AlbumInfo info : albumList.getList()) {
                if (info instanceof FiveOneAlbumInfo) {
                    String sTag = ((FiveOneAlbumInfo) info).getTag().trim();
                    for (String s : records) {
                        if (s.trim().equals(sTag)) {
                            filterAlbum.add(info);
                        }
                    }
                }
            }
            // The order changes on each successful load. The filtered list then replaces the
            // original inside the same KwList that is shown.
            Collections.shuffle(filterAlbum);
            albumList.setList(filterAlbum);
            if (getView() != null) {
                getView().showAlbums(albumList);
            }
        } else {
            albumState = RequestState.Companion.fromErrorCode(errorCode);
            if (getView() != null) {
                getView().showAlbumError(mapErrorCode(errorCode));
            }
        }
    }

    /**
     * Here emptiness is judged by getTotal() rather than by the page size. Each track's source and
     * sourceTag are overwritten with the given tag, and the list is shown under the album's id.
     */
    private void onTaggedMusicsLoaded(String tag, AlbumInfo album, ApiResult<KwList<Music>> result) {
        if (getView() == null) {
            return;
        }
        if (result.isSuccess()) {
            KwList<Music> list = result.getData();
            if (list.getTotal() == 0) {
                if (getView() != null) {
                    getView().showMusicError(3);
                }
                return;
            }

            List<Music> showList = new ArrayList<>();
            List<Music> tempList = list.getList();
            for (int i = 0; i < tempList.size(); i++) {
                Music music = tempList.get(i);
                music.source = tag;
                music.sourceTag = tag;
                showList.add(music);
            }
            list.setList(showList);

            if (getView() != null) {
                getView().showMusics(list.getList(), album.getId());
            }
        } else {
            if (getView() != null) {
                int errorCode = mapErrorCode(result.getCode());
                getView().showMusicError(errorCode);
            }
        }
    }

    /**
     * An empty zone list leaves zoneState at SUCCESS, and the view gets the mapped empty code 3
     * instead of data.
     */
    private void onZonesLoaded(ApiResult<List<HiResZone>> result) {
        if (getView() == null) {
            return;
        }

        int errorCode = result.getCode();
        if (errorCode == 0) {
            zoneState = RequestState.SUCCESS;
            List<HiResZone> zoneList = result.getData();
            if (zoneList.size() == 0) {
                getView().showZoneError(mapErrorCode(3));
            } else {
                getView().showZones(zoneList);
            }
        } else {
            zoneState = RequestState.Companion.fromErrorCode(errorCode);
            getView().showZoneError(mapErrorCode(errorCode));
        }
    }

    /**
     * Same pattern as the zone handler: code 0 with an empty list is a SUCCESS state plus a mapped
     * code 3 error.
     */
    private void onSongListsLoaded(ApiResult<KwList<VipSongListInfo>> result) {
        if (getView() == null) {
            return;
        }

        int errorCode = result.getCode();
        if (errorCode == 0) {
            songListState = RequestState.SUCCESS;
            KwList<VipSongListInfo> songList = result.getData();
            if (songList.getSize() == 0) {
                getView().showSongListError(mapErrorCode(3));
                return;
            }
            getView().showSongLists(songList);
        } else {
            songListState = RequestState.Companion.fromErrorCode(errorCode);
            getView().showSongListError(mapErrorCode(errorCode));
        }
    }

    /**
     * A fresh AlbumInfo carrying only the id is built for the request. Pages hold 30 tracks, and
     * no section state or loading view is touched for track loads.
     */
    public void loadAlbumMusics(long albumId, int pageIndex, SourceType sourceType) {
        AlbumInfo album = new AlbumInfo();
        album.setId(String.valueOf(albumId));
        ApiRequest apiRequest = KwApiV2.fetchAlbumMusic(album, pageIndex, 30,
                result -> onAlbumMusicsLoaded(sourceType, albumId, result));
        pendingRequests2.add(apiRequest);
    }

    /**
     * The album section is marked LOADING and its loading view is shown before the request, so a
     * retry goes through the same visible steps as a first load.
     */
    public void loadFeaturedAlbums() {
        if (getView() == null) {
            return;
        }
        albumState = RequestState.LOADING;
        getView().showAlbumLoading();
        ApiRequest apiRequest = FiveOneApi.fetchFiveOneVoiceAlbum(
                result -> onFeaturedAlbumsLoaded(result));
        pendingRequests2.add(apiRequest);
    }

    /**
     * Passes 0 for both paging arguments. The callback captures the tag and album for its result.
     */
    public void loadTaggedMusics(AlbumInfo album, String tag) {
        ApiRequest apiRequest = FiveOneApi.fetchFiveOneVoiceMusic(album, 0, 0,
                result -> onTaggedMusicsLoaded(tag, album, result));
        pendingRequests2.add(apiRequest);
    }

    public void loadZones() {
        if (getView() == null) {
            return;
        }
        zoneState = RequestState.LOADING;
        getView().showZoneLoading();
        ApiRequest apiRequest = KwApiV2.fetchHiResZone(
                result -> onZonesLoaded(result));
        pendingRequests2.add(apiRequest);
    }

    /**
     * Same handling as onAlbumMusicsLoaded, written inline. Tracks are fetched with the Filter
     * type in pages of 30 and shown under the song list id.
     */
    public void loadSongListMusics(long id, int pageIndex, SourceType sourceType) {
        ApiRequest apiRequest = KwApiV2.fetchMusicBySongListId(id, pageIndex, 30, FetchSongLitMusicType.Filter,
                new ResultCallback<KwList<Music>>() {
            @Override
            public void onResult(ApiResult<KwList<Music>> result) {
                if (getView() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    KwList<Music> list = result.getData();
                    if (list == null || list.getSize() == 0) {
                        getView().showMusicError(3);
                        return;
                    }
                    MusicListUtils.applySourceType(list.getList(), sourceType, true);
                    getView().showMusics(list.getList(), id);
                } else {
                    getView().showMusicError(mapErrorCode(result.getCode()));
                }
            }
        });
        pendingRequests2.add(apiRequest);
    }

    /**
     * The vinyl listener can report LOADING as well as final states, so the switch shows the
     * loading view again for it. For non-success states, fromQukuRequestState sets the section
     * state and toErrorCode gives the code shown to the view.
     */
    public void loadVinylAlbums() {
        if (getView() == null) {
            return;
        }
        vinylState = RequestState.LOADING;
        getView().showVinylLoading();
        VinylRequest.requestVinylAlbums(new VinylListListener() {
            @Override
            public void onResult(QukuRequestState state, String message, List<VinylAlbumInfo> list) {
                if (getView() == null) {
                    return;
                }

                switch (state) {
                    case SUCCESS:
                        vinylState = RequestState.SUCCESS;
                        // An empty list leaves vinylState at SUCCESS, so this section is not
                        // retried.
                        if (list.size() == 0) {
                            getView().showVinylError(mapErrorCode(3));
                            return;
                        }
                        Collections.shuffle(list);
                        getView().showVinylAlbums(list);
                        break;
                    case LOADING:
                        getView().showVinylLoading();
                        break;
                    default:
                        vinylState = RequestState.Companion.fromQukuRequestState(state);
                        getView().showVinylError(toErrorCode(state));
                        break;
                }
            }
        });
    }

    /**
     * Requests the first page of 30 song lists; the first argument is passed as given.
     */
    public void loadSongLists() {
        if (getView() == null) {
            return;
        }
        songListState = RequestState.LOADING;
        getView().showSongListLoading();
        ApiRequest apiRequest = KwApiV2.fetchVipSongList(101, 0, 30,
                result -> onSongListsLoaded(result));
        pendingRequests2.add(apiRequest);
    }

    /**
     * Same as loadSongListMusics, with two differences: emptiness uses getTotal(), and every
     * track's source and sourceTag become the given tag instead of a SourceType being applied.
     */
    public void loadVipSongListMusics(VipSongListInfo songList, int pageIndex, String tag) {
        ApiRequest apiRequest = KwApiV2.fetchMusicBySongListId(songList.getId(), pageIndex,
                30, FetchSongLitMusicType.Filter, new ResultCallback<KwList<Music>>() {
            @Override
            public void onResult(ApiResult<KwList<Music>> result) {
                if (getView() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    KwList<Music> list = result.getData();
                    if (list.getTotal() == 0) {
                        if (getView() != null) {
                            getView().showMusicError(3);
                        }
                        return;
                    }

                    // 修改标签至当前歌单
                    List<Music> showList = new ArrayList<>();
                    List<Music> tempList = list.getList();
                    for (int i = 0; i < tempList.size(); i++) {
                        Music music = tempList.get(i);
                        music.source = tag;
                        music.sourceTag = tag;
                        showList.add(music);
                    }
                    list.setList(showList);

                    if (getView() != null) {
                        getView().showMusics(list.getList(), songList.getId());
                    }
                } else {
                    if (getView() != null) {
                        int errorCode = mapErrorCode(result.getCode());
                        getView().showMusicError(errorCode);
                    }
                }
            }
        });
        pendingRequests2.add(apiRequest);
    }

    /**
     * Reloads, in fixed order (vinyl, albums, zones, song lists), every section whose last load
     * ended CONNECT_FAILED. Sections in SUCCESS, LOADING, NONE or another failure state are left
     * alone. Each reload first sets its state to LOADING, so a second quick call does not repeat a
     * request still in flight.
     */
    public void retryFailedRequests() {
        if (getView() == null) {
            return;
        }
        if (vinylState == RequestState.CONNECT_FAILED) {
            loadVinylAlbums();
        }
        if (albumState == RequestState.CONNECT_FAILED) {
            loadFeaturedAlbums();
        }
        if (zoneState == RequestState.CONNECT_FAILED) {
            loadZones();
        }
        if (songListState == RequestState.CONNECT_FAILED) {
            loadSongLists();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing through the iterator lets the list shrink while it is walked. Null entries are
        // skipped and stay in the list.
        Iterator<ApiRequest> iterator = pendingRequests2.iterator();
        while (iterator.hasNext()) {
            ApiRequest request = iterator.next();
            if (request != null) {
                request.cancel();
                iterator.remove();
            }
        }
    }
}
