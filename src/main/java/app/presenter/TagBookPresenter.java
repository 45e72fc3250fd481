/*
 * Loads one page of books for a child tag through ChangTingApi and passes the page to the attached
 * BookPageCallback. When no list comes back, the API code is sent to onError.
 */
package app.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.TSChildTagListInfo;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.callback3.BookPageCallback;

public class TagBookPresenter extends RequestPresenter<BookPageCallback> {

    private void notifyRawError(int code) {
        if (getView() != null) {
            getView().onError(code);
        }
    }

    private void showBooks(KwList<BookBean> list) {
        if (getView() != null) {
            getView().onBookPageLoaded(list);
        }
    }

    public void loadTagBooks(TSChildTagListInfo listInfo, int sort, int page, int pageSize) {
        super.showEmpty();
        ChangTingApi.getBookListPage(sort, listInfo.getId(), page, pageSize, new ResponseCallback<KwList<BookBean>>() {
            @Override
            public void onResult(ApiError apiError, KwList<BookBean> list) {
                // Success means a non-null list, whatever the error code, and an empty page is
                // still passed on. This fetch has no stored handle to cancel on destroy.
                if (list != null) {
                    showBooks(list);
                } else {
                    notifyRawError(apiError.code);
                }
            }
        });

    }
}
