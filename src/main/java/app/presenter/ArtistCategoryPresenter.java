/*
 * Fetches the artist category list through KwApiV2 and forwards it to the attached
 * ArtistCategoryCallback view, keeping the request handle so onDestroy can cancel it.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.ArtistCategoryCallback;

public class ArtistCategoryPresenter extends RequestPresenter<ArtistCategoryCallback> {

    private ApiRequest artistCategoryRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (artistCategoryRequest != null) {
            artistCategoryRequest.cancel();
        }
    }

    /**
     * Each call replaces the stored handle, so only the latest request is cancelled on destroy. On
     * success the data goes to onArtistCategoriesLoaded, and on failure the result code goes to
     * onArtistCategoryIndex.
     */
    public void loadArtistCategories() {
        artistCategoryRequest = KwApiV2.fetchClassifyArtistList(new ResultCallback<KwList<ArtistCategoryInfo>>() {
            @Override
            public void onResult(ApiResult<KwList<ArtistCategoryInfo>> apiResult) {
                if (apiResult.isSuccess()) {
                    KwList<ArtistCategoryInfo> list = apiResult.getData();
                    // The view sits behind a weak reference and may be detached or collected by
                    // the time this callback runs, so both branches check for null first.
                    if (getView() != null) {
                        getView().onArtistCategoriesLoaded(list);
                    }
                } else {
                    if (getView() != null) {
                        getView().onArtistCategoryIndex(apiResult.getCode());
                    }
                }
            }
        });
    }
}
