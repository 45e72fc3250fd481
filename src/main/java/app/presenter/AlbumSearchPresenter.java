/*
 * Searches the album catalogue through ChangTingApi and delivers one page of BookBean results to a
 * BookPagedCallback view. searchAlbums builds SearchParams and registers the presenter itself as
 * the ResponseCallback. onResult then receives every answer and either maps it to an error code or
 * passes it to showBooks.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SearchBookInfo;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.callback3.BookPagedCallback;

import params.SearchParams;

public class AlbumSearchPresenter extends RequestPresenter<BookPagedCallback>
        implements ResponseCallback<SearchBookInfo> {
    /**
     * A null info still produces an empty KwList for the view; onResult never passes null here
     * because it catches that case first.
     */
    private void showBooks(SearchBookInfo info) {
        if (getView() != null) {
            KwList<BookBean> list = new KwList<>();
            if (info != null) {
                list.setList(info.getBooks());
                list.setTotal(info.getTotal());
            }
            getView().onPageLoaded(list);
        }
    }

    public void searchAlbums(String key, int page, int pageSize) {
        super.showEmpty();

        SearchParams options = new SearchParams();

        // mod参数
        options.setMod("album");

        // 第几页
        options.setPage(page);

        // 每页数量
        options.setPageSize(pageSize);

        options.setKey(key);

        ChangTingApi.searchBooks(options, this);
    }

    @Override
    public void onResult(ApiError error, SearchBookInfo result) {
        // Only code 200 counts as success. Within it, a null result, a null or empty book list or
        // a zero total gives 3, and every other code gives 1.
        if (error.code == 200) {
            if (result == null || result.getBooks() == null
                    || result.getBooks().isEmpty()
                    || result.getTotal() == 0) {
                notifyError(3);
            } else {
                showBooks(result);
            }
        } else {
            notifyError(1);
        }
    }
}
