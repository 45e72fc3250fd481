/*
 * Loads one page of song lists for a category tag through KwApiV2 and passes the items to the
 * attached SongListCallback; the request is kept so onDestroy can cancel it.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.SongListCallback;

import java.util.List;

public class CategorySongListPresenter extends RequestPresenter<SongListCallback> {

    private ApiRequest songListRequest;

    private void handleSongs(List<SongListInfo> songs) {
        // An empty page becomes notifyError(3) instead of an empty success. A null item list would
        // throw here.
        if (songs.size() == 0) {
            notifyError(3);
        } else {
            showSongs(songs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songListRequest != null) {
            songListRequest.cancel();
        }
    }

    public void loadSongsByCategory(long categoryId, int page, int pageSize) {
        super.showEmpty();
        songListRequest = KwApiV2.fetchSongListByTag(categoryId, page, pageSize, new ResultCallback<KwList<SongListInfo>>() {
            @Override
            public void onResult(ApiResult<KwList<SongListInfo>> apiResult) {
                if (apiResult.isSuccess()) {
                    KwList<SongListInfo> list = apiResult.getData();
                    handleSongs(list.getItems());
                } else {
                    // The qualified super call reaches the inherited notifyError from inside the
                    // anonymous callback and passes the API's failure code unchanged.
                    CategorySongListPresenter.super.notifyError(apiResult.getCode());
                }
            }
        });
    }

    protected void showSongs(List<SongListInfo> songs) {
        if (getView() != null) {
            getView().onSuccess(songs);
        }
    }
}
