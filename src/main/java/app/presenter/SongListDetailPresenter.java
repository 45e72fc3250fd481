/*
 * Handles a song list's detail screen: toggling its favourite state, reading its collect status
 * and loading extra info, each reported to the attached SongListInfoCallback. The favourite and
 * status requests are kept and cancelled in onDestroy, but the detail fetch is not. The status and
 * detail callbacks drop null results silently. The favourite toggle instead reports false for a
 * null or failed result.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.CollectStatusType;

import app.callback3.SongListInfoCallback;

import model.CollectStatus;

public class SongListDetailPresenter extends RequestPresenter<SongListInfoCallback> {
    private ApiRequest collectStatusRequest;
    private ApiRequest favoriteRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (collectStatusRequest != null) {
            collectStatusRequest.cancel();
        }

        if (favoriteRequest != null) {
            favoriteRequest.cancel();
        }
    }

    public void updateFavorite(SongListInfo songListInfo, int mode) {
        // The numeric id is sent in its decimal string form, built by string concatenation.
        favoriteRequest = KwApiV2.collectSongList(
                "" + songListInfo.getId(),
                mode,
                new ResultCallback<Boolean>() {
            @Override
            public void onResult(ApiResult<Boolean> apiResult) {
                if (getView() != null) {
                    // Mode 1 reports through onSongListLoading, and any other mode reports through
                    // onSongListFavorite. In both cases the flag is true only when the data is
                    // Boolean.TRUE, so a null result or null data gives false. Example: mode 1
                    // with data false calls onSongListLoading(false).
                    if (mode == 1) {
                        if (apiResult != null && apiResult.getData() != null && apiResult.getData()) {
                            getView().onSongListLoading(true);
                        } else {
                            getView().onSongListLoading(false);
                        }
                    } else {
                        if (apiResult != null && apiResult.getData() != null && apiResult.getData()) {
                            getView().onSongListFavorite(true);
                        } else {
                            getView().onSongListFavorite(false);
                        }
                    }
                }
            }
        });
    }

    public void loadCollectStatus(SongListInfo songListInfo) {
        collectStatusRequest = KwApiV2.fetchCollectStatus(
                CollectStatusType.SongList,
                songListInfo.getId(),
                new ResultCallback<CollectStatus>() {
                    @Override
                    public void onResult(ApiResult<CollectStatus> apiResult) {
                        if (getView() != null) {
                            // A present status object is passed to onSongListError; a null result
                            // or null data produces no call.
                            if (apiResult != null && apiResult.getData() != null) {
                                getView().onSongListError(apiResult.getData());
                            }
                        }
                    }
                });
    }

    public void loadSongListDetail(SongListInfo songListInfo) {
        // The returned request is not stored, so onDestroy does not cancel this fetch.
        KwApiV2.fetchSongListMoreInfo(songListInfo.getId(), new ResultCallback<SongListInfo>() {
            @Override
            public void onResult(ApiResult<SongListInfo> apiResult) {
                if (getView() != null) {
                    if (apiResult != null && apiResult.getData() != null) {
                        getView().onSongListInfo(apiResult.getData());
                    }
                }
            }
        });
    }
}
