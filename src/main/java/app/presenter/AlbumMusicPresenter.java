/*
 * Drives an album page: favorite toggling, artist names, collect status, album metadata and a
 * combined pay-info plus pay-album load, each reported to an AlbumCallback only while a view is
 * attached. loadAlbumData runs two requests in parallel and uses the shared loadCount,
 * loadSucceeded and errorCode fields to report once, after both have answered. The favorite,
 * collect-status, album and detail requests sit in fields so onDestroy can cancel them.
 */
package app.presenter;

import app.callback3.AlbumCallback;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.CollectStatusType;

import model.AlbumDetail;
import model.ArtistInfo2;
import model.CollectStatus;

import java.util.List;

public class AlbumMusicPresenter extends RequestPresenter<AlbumCallback> {
    private ApiRequest albumRequest;
    private ApiRequest detailRequest;
    private ApiRequest collectStatusRequest;
    private ApiRequest favoriteRequest;
    /**
     * Last failure code seen by either loadAlbumData callback; when both fail, the one that
     * answered later wins.
     */
    int errorCode;
    private String logTag = "AlbumMusicPresenter";

    /**
     * Number of loadAlbumData callbacks that have answered; reset to 0 on each call and compared
     * with 2 in notifyAlbumData.
     */
    private int loadCount = 0;
    /**
     * Stays true only if both loadAlbumData callbacks succeed; any failure clears it until the
     * next call.
     */
    private boolean loadSucceeded = true;
    private List<AlbumInfo> albumList;
    private AlbumDetail albumDetail;


    public void updateFavorite(AlbumInfo item, int acitonType) {
        // The album id is turned into a string for the request. With action type 1 the outcome
        // goes to onAlbumLoading, any other type goes to onAlbumFavorite; in both cases a null
        // result or null data reports false.
        this.favoriteRequest = KwApiV2.collectAlbum(
                new StringBuilder().append(item.getId()).toString(),
                acitonType,
                new ResultCallback<Boolean>() {
            @Override
            public void onResult(ApiResult<Boolean> result) {
                AlbumCallback albumCallback = getView();
                if (albumCallback == null) {
                    return;
                }
                if (acitonType == 1) {
                    if (result != null && result.getData() != null && result.getData().booleanValue()) {
                        albumCallback.onAlbumLoading(true);
                    } else {
                        albumCallback.onAlbumLoading(false);
                    }
                    return;
                }
                if (result != null && result.getData() != null && result.getData().booleanValue()) {
                    albumCallback.onAlbumFavorite(true);
                } else {
                    albumCallback.onAlbumFavorite(false);
                }
            }
        });
    }

    public void loadArtistByAlbumId(long albumId) {
        KwApiV2.fetchArtistsByAlbumId(albumId, result -> handleArtistResult(result));
    }

    private void handleArtistResult(ApiResult<List<ArtistInfo2>> result) {
        AlbumCallback albumCallback = getView();
        if (albumCallback == null) {
            KwLog.logError(logTag, "fetchArtistByAlbumId getView is null !");
            return;
        }

        if (result == null) {
            KwLog.logError(logTag, "fetchArtistByAlbumId result is null !");
            return;
        }

        // 判断是否成功
        if (!result.isSuccess()) {
            KwLog.logError(logTag, "fetchArtistByAlbumId is failed ! code = " + result.getCode());
            // Failure hands the raw server code to the view, without mapErrorCode.
            albumCallback.onAlbumCount(result.getCode());
            return;
        }

        // 判断数据是否正确
        if (result.getData() == null) {
            KwLog.logError(logTag, "fetchArtistByAlbumId data is null !");
            return;
        }

        List<ArtistInfo2> artistList = result.getData();
        StringBuilder artistNames = new StringBuilder();

        // 如果只有一个艺人，直接设置
        if (artistList.size() == 1) {
            artistNames = new StringBuilder(artistList.get(0).getName());
        } else {
            // 多个艺人名，使用"/"拼接
            for (ArtistInfo2 artist : artistList) {
                // Names "A" and "B" build "A/B/" here and become "A/B" once the trailing slash is
                // removed; an empty list stays empty because the length check skips the deletion.
                artistNames.append(artist.getName()).append("/");
            }
            // 删除最后多余的"/"
            if (artistNames.length() > 0) {
                artistNames.deleteCharAt(artistNames.length() - 1);
            }
        }
        KwLog.logError(logTag, "fetchArtistByAlbumId artistName : " + artistNames);
        albumCallback.onAlbumTitle(artistNames.toString());
    }

    public void loadCollectStatus(AlbumInfo albumInfo) {
        this.collectStatusRequest = KwApiV2.fetchCollectStatus(
                CollectStatusType.Album,
                albumInfo.getId(),
                new ResultCallback<CollectStatus>() {
            @Override
            public void onResult(ApiResult<CollectStatus> result) {
                // The collect status object is passed to onAlbumError as is; null results or null
                // data are dropped.
                if (getView() != null && result != null && result.getData() != null) {
                    getView().onAlbumError(result.getData());
                }
            }
        });
    }

    public void loadAlbumById(String albumId) {
        // The string id is parsed with MathUtils.parseLong and sent as a one-element array; only
        // the first returned album reaches onAlbumDetail, and a failed or empty answer goes to
        // onAlbumPageInfo with the server code and message.
        this.albumRequest = KwApiV2.fetchAlbumMoreInfo(
                new long[]{MathUtils.parseLong(albumId)},
                new ResultCallback<List<AlbumInfo>>() {
                    @Override
                    public void onResult(ApiResult<List<AlbumInfo>> result) {
                        if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                            if (getView() != null) {
                                getView().onAlbumDetail(result.getData().get(0));
                            }
                        } else {
                            if (getView() != null) {
                                getView().onAlbumPageInfo(result.getCode(), result.getMessage());
                            }
                        }
                    }
                });
    }

    public void loadAlbumDetail(AlbumInfo albumInfo) {
        this.detailRequest = KwApiV2.fetchMoreAlbumInfoNew(
                albumInfo.getId(),
                new ResultCallback<AlbumInfo>() {
                    @Override
                    public void onResult(ApiResult<AlbumInfo> result) {
                        if (result.getData() != null) {
                            if (getView() != null) {
                                // Overwrites the returned album's id with the requested album's
                                // id, so the view sees the id it asked for.
                                result.getData().setId(String.valueOf(albumInfo.getId()));
                                getView().onAlbumInfo(result.getData());
                            }
                        } else {
                            if (getView() != null) {
                                // Missing data sends the raw result code to onAlbumCount whatever
                                // the request's success flag says.
                                getView().onAlbumCount(result.getCode());
                            }
                        }
                    }
                });
    }

    public void loadAlbumData(AlbumInfo albumInfo) {
        // The view is cleared and the shared counters reset before either request starts, so this
        // call's callbacks count from zero.
        super.showEmpty();
        loadCount = 0;
        loadSucceeded = true;
        KwApiV2.fetchAlbumPayInfo(albumInfo, new ResultCallback<AlbumDetail>() {
            @Override
            public void onResult(ApiResult<AlbumDetail> result) {
                loadCount += 1;
                // Only a non-null detail counts as success; a null one records the code and marks
                // the whole load failed.
                if (result.getData() != null) {
                    AlbumMusicPresenter.this.albumDetail = result.getData();
                } else {
                    AlbumMusicPresenter.this.errorCode = result.getCode();
                    loadSucceeded = false;
                }
                notifyAlbumData(albumList, albumDetail);
            }
        });
        KwApiV2.fetchAllPayAlbum(new ResultCallback<List<AlbumInfo>>() {
            @Override
            public void onResult(ApiResult<List<AlbumInfo>> result) {
                loadCount += 1;
                if (result != null) {
                    // The list is stored even when the request failed, but loadSucceeded is then
                    // false so it is not reported; a null result leaves the previous list and
                    // errorCode untouched.
                    albumList = result.getData();
                    if (!result.isSuccess()) {
                        errorCode = result.getCode();
                        loadSucceeded = false;
                    }
                } else {
                    loadSucceeded = false;
                }
                notifyAlbumData(albumList, albumDetail);
            }
        });
    }

    private void notifyAlbumData(List<AlbumInfo> albumList, AlbumDetail albumDetail) {
        // The first callback to answer returns here; the second, with loadCount at 2, reports
        // success through onAlbumsLoaded or the stored errorCode through onAlbumIndex.
        if (loadCount < 2) {
            return;
        }
        if (loadSucceeded) {
            if (getView() != null) {
                getView().onAlbumsLoaded(albumDetail, albumList);
            }
        } else {
            if (getView() != null) {
                getView().onAlbumIndex(errorCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumRequest != null) {
            albumRequest.cancel();
        }
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        if (collectStatusRequest != null) {
            collectStatusRequest.cancel();
        }
        if (favoriteRequest != null) {
            favoriteRequest.cancel();
        }
    }
}
