/*
 * Runs the network requests behind the HiRes album screen and passes their results to the attached
 * HiResAlbumView. loadZones fetches every HiRes zone and shows the one whose id matches.
 * fetchSongs and fetchAlbum fetch a song list's or an album's tracks, 30 per page, and send them
 * to showMusicList. Every request goes through addRequest, and every result handler drops its
 * result when no view is attached. Failures and empty results go to showError, not onError.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import app.presenter.RequestPresenter;

import java.util.List;

/**
 * Play fetches and zone requests go through addRequest.
 */
class HiResAlbumPresenter extends RequestPresenter<HiResAlbumView> {


    /**
     * An empty or null list counts as no data, code 3. A success tags every song with the source
     * type before the view starts playback, and the id passed in comes back so the view can record
     * it.
     */
    private void handleSongsResult(SourceType sourceType, long id, ApiResult<KwList<Music>> result) {
        if (getView() == null) return;
        if (result.isSuccess()) {
            KwList<Music> data = result.getData();
            if (null == data || data.size() == 0) {
                getView().showError(3);
                return;
            }

            MusicListUtils.attachSourceType(data.getList(), sourceType, true);

            getView().showMusicList(data.getList(), id);
        } else {
            int errorCode = mapErrorCode(result.getCode());
            getView().showError(errorCode);
        }
    }


    private void handleZonesResult(String zoneId, ApiResult<List<HiResZone>> result) {
        if (getView() == null) return;
        // Zone loads treat code 0 as success instead of using isSuccess.
        if (result.getCode() == 0) {
            List<HiResZone> zones = result.getData();
            if (zones == null || zones.size() == 0) {
                int errorCode = mapErrorCode(3);
                getView().showError(errorCode);
                return;
            }
            // The first zone whose id equals the requested id wins. When none matches, the result
            // is reported as no data, as it is for an empty list.
            for (HiResZone zone : zones) {
                if (zone.getId().equals(zoneId)) {
                    getView().showZone(zone);
                    return;
                }
            }
            int errorCode = mapErrorCode(3);
            getView().showError(errorCode);
        } else {
            int errorCode = mapErrorCode(result.getCode());
            getView().showError(errorCode);
        }
    }

    public void fetchSongs(final long zoneId, int page, SourceType sourceType) {
        // Fetches page `page` of 30 songs with the Filter type. The callback repeats
        // handleSongsResult's steps, with zoneId passed back as the id.
        ApiRequest req = KwApiV2.fetchMusicBySongListId(zoneId, page, 30, FetchSongLitMusicType.Filter,
                new ResultCallback<KwList<Music>>() {
                    @Override
                    public void onResult(ApiResult<KwList<Music>> result) {
                        if (getView() == null) return;
                        if (result.isSuccess()) {
                            KwList<Music> data = result.getData();
                            if (null == data || data.size() == 0) {
                                getView().showError(3);
                                return;
                            }

                            MusicListUtils.attachSourceType(data.getList(), sourceType, true);
                            getView().showMusicList(data.getList(), zoneId);
                        } else {
                            int errorCode = mapErrorCode(result.getCode());
                            getView().showError(errorCode);
                        }
                    }
                });
        addRequest(req);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void fetchAlbum(long zoneId, int page, SourceType sourceType) {
        // The album request takes an AlbumInfo, so only the id is filled in before the call.
        AlbumInfo info = new AlbumInfo();
        info.setId(String.valueOf(zoneId));
        ApiRequest req = KwApiV2.fetchAlbumMusic(info, page, 30, result -> {
            handleSongsResult(sourceType, zoneId, result);
        });
        addRequest(req);
    }

    // 加载界面
    public void loadZones(String zoneId) {
        if (getView() == null) return;
        // The loading state is shown before the request starts. Because the view check comes
        // first, nothing is shown or requested without a view.
        getView().onFinish();
        ApiRequest request = KwApiV2.fetchHiResZone(result -> {
            handleZonesResult(zoneId, result);
        });
        addRequest(request);

    }
}
