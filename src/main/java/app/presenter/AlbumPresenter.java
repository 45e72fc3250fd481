/*
 * Loads a book's detail and charge info from the ChangTing API, queries and toggles its favorite
 * and subscription state through FavoriteManager, and forwards each outcome to the attached
 * BookDetailCallback view. Every view call is guarded by a null check on getView(), so results
 * that arrive after the view is gone are dropped. chargeInfo is the only state kept between calls,
 * and it holds the most recent charge response. The outcome of toggleCollect is reported through
 * toasts instead of the view.
 */
package app.presenter;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.callback3.BookDetailCallback;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.kwmusiccar.util.ToastUtils;

import favorite.BookFavorite;
import favorite.FavoriteManager;
import h2.FavoriteCallback;

import params.ChargeInfoParams;

public class AlbumPresenter extends RequestPresenter<BookDetailCallback> {

    private String tag = "TingShuAlbumPresenter";
    /**
     * Holds the last result of loadCharge and is overwritten on each response, so it becomes null
     * when a request returns no result.
     */
    private BookChargeInfo chargeInfo;

    private boolean isViewDetached() {
        return getView() == null;
    }

    private void showError(int code) {
        if (getView() != null) {
            getView().onError(code);
        }
    }

    private void showCharge(){
        if (getView() != null) {
            getView().onChargeInfo(chargeInfo);
        }
    }

    /**
     * Requests charge info for book.mBookId. A non-null result is stored and pushed to the view
     * with onChargeInfo; otherwise the error code goes to onError and is logged with the message.
     */
    public void loadCharge(BookBean book){
        ChargeInfoParams params = new ChargeInfoParams();
        params.setBookId(book.mBookId);
        ChangTingApi.getChargeInfo(params, new ResponseCallback<BookChargeInfo>() {

            @Override
            public void onResult(ApiError error, BookChargeInfo result) {
                // Assigned before the null check because showCharge reads the fresh value through
                // the field rather than taking it as an argument.
                chargeInfo = result;
                if(result != null){
                    showCharge();
                }else {
                    showError(error.code);
                    KwLog.logError(tag, "error---:" + error.code + "--" + error.message);
                }

            }
        });
    }

    /**
     * Calls onFinish on the view before the request starts, then delivers either the book through
     * onBookDetail or the API error code through onBookStatus.
     */
    public void loadAlbum(long bookId) {

        if (getView() != null) {
            getView().onFinish();
        }

        ChangTingApi.getBookById(bookId, new ResponseCallback<BookBean>() {

            @Override
            public void onResult(ApiError error, BookBean book) {
                if (book != null) {
                    if (!isViewDetached()) {
                        getView().onBookDetail(book);
                    }
                } else {
                    if (!isViewDetached()) {
                        getView().onBookStatus(error.code);
                    }
                }
            }
        });
    }

    /**
     * Maps the integer subscribe state to a boolean: 2 gives true, while 1 and -1 (not logged in)
     * give false. Any other value leaves the view untouched, and a null bookBean does nothing.
     */
    public void fetchSubscribeStatus(BookBean bookBean) {
        if (bookBean != null) {
            KwLog.logDebug("kuwolog", "测试收藏" + bookBean.mBookId);

            FavoriteManager.getInstance().querySubscribe(bookBean.mBookId, new FavoriteCallback.ResultCallback() {
                @Override
                public void onFavoriteResult(int i) {
                    if (i == 2) {
                        KwLog.logInfo(tag, "已订阅");
                        if (getView() != null) {
                            getView().onFavoriteChanged(true);
                        }

                    } else if (i == 1) {
                        KwLog.logInfo(tag, "立即订阅");
                        if (getView() != null) {
                            getView().onFavoriteChanged(false);
                        }
                    } else if (i == -1) { //未登录
                        KwLog.logInfo(tag, "未登录");
                        if (getView() != null) {
                            getView().onFavoriteChanged(false);
                        }
                    }
                }
            });
        }
    }


    /**
     * Only delegates to the parent, and no request of its own is cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toggles the favorite for a non-null book, and results are shown only as forced toasts.
     * isFavor true shows the success message, false shows the removal message, and onError shows
     * the failure message. The view is not notified.
     */
    public void toggleCollect(BookBean bookBean) {
        if (bookBean != null) {
            FavoriteManager.getInstance().toggleFavorite(bookBean, new BookFavorite.FavoriteCallback() {
                @Override
                public void onError() {
                    ToastUtils.postToastForced("操作失败");
                }

                @Override
                public void onResult(boolean isFavor) {
                    if (isFavor) {
                        ToastUtils.postToastForced("收藏成功");
                    } else {
                        ToastUtils.postToastForced("取消收藏成功");
                    }
                }
            });
        }
    }
}
