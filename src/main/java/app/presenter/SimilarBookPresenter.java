/*
 * Fetches books related to a given book through ChangTingApi and shows them on the attached
 * BookListCallback. It also adds a book to the favourite shelf through FavoriteManager.
 * Related-book errors go to the view's onError with the API code and are logged.
 */
package app.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.base.ApiRequest;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.callback3.BookListCallback;

import favorite.FavoriteManager;
import favorite.FavoriteTask;

import java.util.List;

public class SimilarBookPresenter extends RequestPresenter<BookListCallback> {

    private ApiRequest similarBookRequest;

    private void notifyRawError(int code) {
        if (getView() != null) {
            getView().onError(code);
        }
    }

    private void showSimilarBooks(List<BookBean> books) {
        if (getView() != null) {
            getView().onSuccess(books);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (similarBookRequest != null) {
            similarBookRequest.cancel();
        }
    }

    public void addBookToShelf(BookBean bookBean) {
        FavoriteManager.getInstance().subscribe(bookBean, new FavoriteTask.FavoriteCallback() {
            @Override
            public void onResult(boolean isSuccess) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    public void loadSimilarBooks(BookBean book, int type, int source) {
        super.showEmpty();
        // No handle from this call is stored in similarBookRequest, so onDestroy does not cancel
        // this fetch.
        ChangTingApi.getRelatedBooks(book.mBookId, 0, 30, new ResponseCallback<KwList<BookBean>>() {
            @Override
            public void onResult(ApiError apiError, KwList<BookBean> kwList) {
                // Success is judged by a non-null list, not by the error code. An empty list still
                // goes to onSuccess, unlike the presenters that turn empty data into
                // notifyError(3).
                if (kwList != null && kwList.getList() != null) {
                    showSimilarBooks(kwList.getList());
                } else {
                    // apiError is read only on this path, so it must be non-null whenever the list
                    // is missing.
                    notifyRawError(apiError.code);
                    KwLog.logError("SimilarBookPresenter", "fetchTSSimilarAlbum e:" + apiError.code + ",msg:" + apiError.message);
                }
            }
        });
    }
}
