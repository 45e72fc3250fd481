/*
 * Fetches music categories through KwApiV2 and reports them to a CategoryListCallback view. A
 * successful, non-empty list goes to onSuccess, an empty list becomes error 3, and failures pass
 * through mapErrorCode first. The request handle is kept so that onDestroy can cancel it.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.CategoryListCallback;

import java.util.List;

public class CategoryPresenter extends RequestPresenter<CategoryListCallback> {

    private ApiRequest request;

    /**
     * An empty result is reported as error 3 even before the view is checked.
     */
    private void showCategories(List<KwList<CategoryListInfo>> result) {
        if (result.size() == 0) {
            notifyError(3);
        } else if (getView() != null) {
            getView().onSuccess(result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Calls showEmpty before each request, and the new handle replaces any earlier one in the
     * request field.
     */
    public void loadCategories() {
        super.showEmpty();
        request = KwApiV2.fetchMusicCategories(new ResultCallback<List<KwList<CategoryListInfo>>>() {
            @Override
            public void onResult(ApiResult<List<KwList<CategoryListInfo>>> result) {
                if (result.isSuccess()) {
                    showCategories(result.getData());
                } else {
                    notifyError(mapErrorCode(result.getCode()));
                }
            }
        });
    }
}
