/*
 * Supplies now-playing data for the audiobook player by reading the current book, chapter and
 * chapter list from the TingShuPlayHelper singleton and answering through callback objects.
 * Chapter lookups go out through ChangTingApi, and favorite state goes out through
 * FavoriteManager, and both report back asynchronously via anonymous callbacks. Each method checks
 * the current book first. When no book is set, a non-null listener still hears back with an empty,
 * none or cancel result.
 */
package app.book;

import api.changting.ApiError;
import api.changting.CallbackHolder;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;

import favorite.FavoriteManager;
import favorite.FavoriteQuery;

import params.ChapterListParams;

import java.util.List;

import nowplay.BookCallback;
import nowplay.ChapterCallback;
import nowplay.OrderCallback;
import nowplay.PlayDataSource;

public class BookChapterProvider implements PlayDataSource {
    /**
     * 获取当前书籍和章节，并回调
     */
    @Override
    public void loadBookInfo(BookCallback callback) {
        cn.zenrevik.bean.ChapterBean chapter = TingShuPlayHelper.getInstance().getCurrentChapter();
        BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
        // Both the chapter and the book must be present; if either is null, a non-null callback
        // gets onEmpty instead, and with a null callback nothing happens.
        if (callback != null && chapter != null && book != null) {
            callback.onBookLoaded(book, chapter);
        } else if (callback != null) {
            callback.onEmpty();
        }
    }

    @Override
    public List<ChapterBean> getChapters() {
        // Passes the play helper's list through unchanged, with no null check made here.
        return TingShuPlayHelper.getInstance().getChapterList();
    }

    @Override
    public CallbackHolder subscribeChapter(final ChapterCallback listener) {
        BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
        // With no current book, no request is sent and null is returned instead of a holder, so
        // callers must null-check the result.
        if (book == null) {
            if (listener != null) {
                listener.onNone();
            }
            return null;
        }

        // Asks for one page of size one from offset zero, so a usable reply holds exactly one
        // chapter.
        ChapterListParams params = new ChapterListParams();
        params.setOffset(0);
        params.setPageNum(1);
        params.setPageSize(1);
        params.setBookId(book.mBookId);
        return ChangTingApi.getChapterList(params, new ResponseCallback<ChapterListInfo>() {
            @Override
            public void onResult(ApiError error, ChapterListInfo item) {
                // The error argument is not read; only whether item is null decides which branch
                // runs.
                if (item != null) {
                    List<cn.zenrevik.bean.ChapterBean> chapterBeans = item.getChapterBeans();
                    // A missing list or any count other than one, such as an empty list or two
                    // entries, is reported as onNone just like a null reply.
                    if (chapterBeans == null || chapterBeans.size() != 1) {
                        if (listener != null) {
                            listener.onNone();
                        }
                    } else if (listener != null) {
                        listener.onChapterChanged(chapterBeans.get(0));
                    }
                } else if (listener != null) {
                    listener.onNone();
                }
            }
        });
    }

    @Override
    public void setOrderListener(final OrderCallback listener) {
        // A null listener returns early, so no favorite lookup is started.
        if (listener == null) return;

        BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
        if (book == null) {
            listener.onCancel();
        } else {
            FavoriteManager.getInstance().checkFavorite(book.mBookId, new FavoriteQuery.Callback() {
                @Override
                public void onStatus(int status) {
                    // Status 2 reports true and status 1 reports false; any other value cancels,
                    // and -2 also posts a forced toast with the network error string.
                    if (status == 2) {
                        listener.onChanged(true);
                    } else if (status == 1) {
                        listener.onChanged(false);
                    } else {
                        listener.onCancel();
                        if (status == -2) {
                            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.network_error));
                        }
                    }
                }
            });
        }
    }
}
