/*
 * Reads the saved favourite books from FavoriteManager synchronously and passes them to the
 * attached BookResultCallback, reporting notifyError(3) when there are none.
 */
package app.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.BookResultCallback;

import favorite.FavoriteManager;

import java.util.List;

public class BookShelfPresenter extends RequestPresenter<BookResultCallback> {

    private ApiRequest bookRequest;

    private void showBooks(List<BookBean> books) {
        if (getView() != null) {
            getView().onSuccess(books);
        }
    }

    private void handleBooks(List<BookBean> bookBeans) {
        // An empty favourites list gives notifyError(3). The list is dereferenced without a null
        // check, so a null list from getFavorites would throw here.
        if (bookBeans.size() == 0) {
            notifyError(3);
        } else {
            showBooks(bookBeans);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookRequest != null) {
            bookRequest.cancel();
        }
    }

    public void loadBooks(int sort, String key, int page, int size) {
        List<BookBean> itemBeans = FavoriteManager.getInstance().getFavorites();
        handleBooks(itemBeans);
    }
}
