/*
 * Drives an artist detail screen: loadArtist fetches the artist's extended info, loadCollectStatus
 * fetches whether the artist is collected, and toggleCollect subscribes or unsubscribes. Each call
 * keeps its ApiRequest in its own field, replacing the previous one, and onDestroy cancels
 * whatever each field last held. Errors from loadArtist reach the view through showError, which
 * forwards the mode to onArtistIndex.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.CollectStatusType;

import app.callback3.ArtistCallback;

import model.CollectStatus;

public class ArtistDetailPresenter extends RequestPresenter<ArtistCallback> {

    private ApiRequest artistInfoRequest;

    private ApiRequest statusRequest;

    private ApiRequest toggleRequest;

    private ApiRequest collectRequest;

    /**
     * Falls back to showError(3) when the view is gone or the data is null; with no view,
     * showError then does nothing either.
     */
    private void handleArtistInfo(ApiResult<ArtistInfo> result) {
        if (getView() != null && result.getData() != null) {
            getView().onArtistInfo(result.getData());
        } else {
            showError(3);
        }
    }

    private void showError(int mode) {
        if (getView() != null) {
            getView().onArtistIndex(mode);
        }
    }

    /**
     * op selects which view method gets the outcome: 1 reports through onArtistFavorite, and any
     * other value through onArtistLoading. The flag is true only when the result, its data and the
     * Boolean itself are all present and true, so a null result counts as false.
     */
    public void toggleCollect(final ArtistInfo info, final int op) {
        toggleRequest = KwApiV2.subscribeArtist(info, op, new ResultCallback<Boolean>() {
            @Override
            public void onResult(ApiResult<Boolean> result) {
                if (getView() != null) {
                    if (op == 1) {
                        if (result == null || result.getData() == null || !result.getData()) {
                            getView().onArtistFavorite(false);
                        } else {
                            getView().onArtistFavorite(true);
                        }
                    } else {
                        if (result == null || result.getData() == null || !result.getData()) {
                            getView().onArtistLoading(false);
                        } else {
                            getView().onArtistLoading(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (artistInfoRequest != null) {
            artistInfoRequest.cancel();
        }
        if (statusRequest != null) {
            statusRequest.cancel();
        }
        if (toggleRequest != null) {
            toggleRequest.cancel();
        }
        if (collectRequest != null) {
            collectRequest.cancel();
        }
    }

    /**
     * 加载艺术家收藏状态
     */
    public void loadCollectStatus(ArtistInfo artistInfo) {
        // The status is passed on only when view, result and data are all non-null; otherwise the
        // callback does nothing and the view gets no notice.
        collectRequest = KwApiV2.fetchCollectStatus(CollectStatusType.Artist,
                artistInfo.getId(), new ResultCallback<CollectStatus>() {
                    @Override
                    public void onResult(ApiResult<CollectStatus> result) {
                        if (getView() != null
                                && result != null
                                && result.getData() != null) {
                            getView().onArtistError(result.getData());
                        }
                    }
                });
    }

    public void loadArtist(long artistId) {
        artistInfoRequest = KwApiV2.fetchArtistMoreInfo(artistId, new ResultCallback<ArtistInfo>() {
            @Override
            public void onResult(ApiResult<ArtistInfo> result) {
                if (result.isSuccess()) {
                    handleArtistInfo(result);
                } else {
                    // Forwards the request's own code as the mode, unlike the fixed 3 used for
                    // missing data.
                    showError(result.getCode());
                }
            }
        });
    }
}
