/*
 * Fetches the audio radio album list and an album's tracks, and reports each outcome to the
 * attached RadioAudioView. Both requests return through callbacks, and each callback checks
 * getView() for null before calling the view.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;

import app.presenter.RequestPresenter;

import java.util.List;

class RadioAudioPresenter extends RequestPresenter<RadioAudioView> {

    public void loadAlbums(int tagId) {
        super.showEmpty();
        // Requests 30 albums for the given tag; handleAlbumResult routes the response.
        KwApiV2.fetchZoneAudioRadioMore(tagId, 30, result -> handleAlbumResult(result));
    }

    private void handleAlbumResult(ApiResult result) {
        // Code 0 means success; any other code goes to the base class's error notification
        // unchanged.
        if (result.getCode() == 0) {
            handleAlbumList(result);
        } else {
            super.notifyError(result.getCode());
        }
    }

    private void handleAlbumList(ApiResult<List<AlbumInfo>> result) {
        List<AlbumInfo> aList = result.getData();
        // A successful but empty list is reported as error 3, which the fragment shows as no data.
        if (aList.size() == 0) {
            if (getView() != null) {
                getView().onError(3);
            }
        } else {
            if (getView() != null) {
                getView().onSuccess(aList);
            }
        }
    }

    public void loadAlbumMusic(AlbumInfo album, int pn, int rn, String sourceType) {
        KwApiV2.fetchAlbumMusic(album, pn, rn, new ResultCallback<KwList<Music>>() {
            @Override
            public void onResult(ApiResult<KwList<Music>> result) {
                if (result.isSuccess()) {
                    KwList<Music> list = result.getData();
                    // A zero total becomes load error 3. A failed request passes its code through
                    // mapErrorCode before it reaches the view.
                    if (list.getTotal() == 0) {
                        if (getView() != null) {
                            getView().onLoadError(3);
                        }
                    } else {
                        if (getView() != null) {
                            getView().onAlbumMusicLoaded(list, album);
                        }
                    }
                } else {
                    if (getView() != null) {
                        int errorCode = mapErrorCode(result.getCode());
                        getView().onLoadError(errorCode);
                    }
                }
            }
        });
    }
}
