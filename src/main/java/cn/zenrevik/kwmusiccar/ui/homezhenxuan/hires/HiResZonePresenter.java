/*
 * Runs the network requests for this page: the zone list, and the tracks of a song list or album
 * chosen by a long press. Each request is kept in requests so that onDestroy can cancel it. Every
 * callback first checks that a view is still attached and otherwise drops the result. A successful
 * track load saves the list under the source path and hands it to the view to play, while failures
 * and empty results become error codes for the view's toast or error state.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HiResZonePresenter extends RequestPresenter<HiResZoneView> {

    /**
     * Holds every request started since creation; entries are removed only when onDestroy cancels
     * them.
     */
    private final List<ApiRequest> requests = new ArrayList<>();

    public void loadZones() {
        // Without an attached view, nothing is shown and no request is made.
        if (getView() == null) {
            return;
        }
        getView().showLoading();
        ApiRequest request = KwApiV2.fetchHiResZone(this::onZoneResult);
        requests.add(request);
    }

    public void loadSongList(long songListId, int offset, SourceType sourceType) {
        // Asks for up to 100 filtered tracks starting at offset.
        ApiRequest request = KwApiV2.fetchMusicBySongListId(songListId, offset, 100, FetchSongLitMusicType.Filter, new ResultCallback<KwList<Music>>() {
            @Override
            public void onResult(ApiResult<KwList<Music>> result) {
                if (getView() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    KwList<Music> kwList = result.getData();
                    // Both null data and a zero total count as empty, and are reported with code
                    // 3.
                    if (kwList == null || kwList.getTotal() == 0) {
                        getView().showErrorToast2(3);
                        return;
                    }
                    // The list is saved under the source path before playback, so the played
                    // tracks carry that path.
                    MusicListUtils.saveMusicList(kwList.getList(), sourceType, true);
                    getView().playMusicList(kwList.getList(), songListId);
                } else {
                    // The raw result code is passed through mapErrorCode before the view picks a
                    // message for it.
                    getView().showErrorToast2(RequestPresenter.mapErrorCode(result.getCode()));
                }

            }
        });
        requests.add(request);
    }

    public void loadAlbumMusic(long albumId, int offset, SourceType sourceType) {
        AlbumInfo albumInfo = new AlbumInfo();
        // Only the id is set on the AlbumInfo, which is all the album track request is given here.
        albumInfo.setId(String.valueOf(albumId));
        ApiRequest request = KwApiV2.fetchAlbumMusic(albumInfo, offset, 100,
                apiResult -> onMusicResult(sourceType, albumId, apiResult));
        requests.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each non-null request is cancelled and removed; null entries stay in the list.
        Iterator<ApiRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            ApiRequest request = iterator.next();
            if (request != null) {
                request.cancel();
                iterator.remove();
            }
        }
    }

    /**
     * 处理按专辑加载的单曲列表
     *
     * @param sourceType 日志
     * @param albumId    专辑ID
     * @param apiResult  数据
     */
    private void onMusicResult(SourceType sourceType, long albumId, ApiResult<KwList<Music>> apiResult) {
        if (getView() == null) {
            return;
        }
        if (apiResult.isSuccess()) {
            KwList<Music> kwList = apiResult.getData();
            if (kwList == null || kwList.getTotal() == 0) {
                getView().showErrorToast2(3);
                return;
            }
            MusicListUtils.saveMusicList(kwList.getList(), sourceType, true);
            getView().playMusicList(kwList.getList(), albumId);
        } else {
            getView().showErrorToast2(RequestPresenter.mapErrorCode(apiResult.getCode()));
        }
    }

    private void onZoneResult(ApiResult<List<HiResZone>> dataResult) {
        if (getView() == null) {
            return;
        }
        // The zone list counts as successful only when its code is 0, while the track loads use
        // isSuccess.
        if (dataResult.getCode() == 0) {
            List<HiResZone> items = dataResult.getData();
            if (items == null || items.size() == 0) {
                // An empty or null zone list shows the mapped code 3 as an error state rather than
                // an empty page.
                getView().showErrorState(RequestPresenter.mapErrorCode(3));
                return;
            }
            getView().showZones(items);
        } else {
            getView().showErrorState(RequestPresenter.mapErrorCode(dataResult.getCode()));
        }
    }
}
