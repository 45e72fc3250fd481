/*
 * Loads a book's chapter list, either from recently played data inside an EventBus task or from
 * the ChangTing API, and delivers it to the ChapterListCallback view. loadChapters sends the raw
 * list through onChapterListInfo. checkCharge is a separate step that runs a ChapterChargeTask
 * through ChargeUtil and reports the resulting chapters through onChaptersLoaded. The API task
 * handle is kept so that onDestroy can clear it.
 */
package app.presenter;

import api.changting.ApiError;
import api.changting.CallbackHolder;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.callback3.ChapterListCallback;

import charge.ChapterChargeTask;

import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

import params.ChapterListParams;

import recent.RecentDataManager;

import event.EventBus;

public class ChapterListPresenter extends RequestPresenter<ChapterListCallback> {

    /**
     * Set only by the remote branch of loadChapters; the local branch leaves it untouched.
     */
    private CallbackHolder loadTask;

    private void showChapters(final ChapterListInfo info) {
        if (getView() != null) {
            getView().onChapterListInfo(info);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.clear();
        }
    }

    /**
     * Requires a book and at least one chapter, and otherwise sends error 3 to the view. Only the
     * ready and failed outcomes reach the view, the latter as error 2; the charge-required and
     * error hooks have empty bodies.
     */
    public void checkCharge(final BookBean book, final ChapterListInfo info) {
        if (book != null && info != null && info.getChapterBeans() != null && info.getChapterBeans().size() > 0) {

            ChapterChargeTask task = new ChapterChargeTask(book,info.getChapterBeans()) {
                @Override
                public void onChaptersReady(List<ChapterBean> cartChapters) {
                    if(getView() != null){
                        getView().onChaptersLoaded(info,cartChapters);
                    }
                }

                @Override
                public void onFailed() {
                    if(getView() != null){
                        getView().onError(2);
                    }
                }

                @Override
                public void onChargeRequired(List<ChapterBean> cartChapters) {

                }

                @Override
                public void onError(PlayDelegate.ErrorCode error) {

                }
            };
            task.setAutoPlay(false);
            ChargeUtil.checkPay(task, false);

        } else if (getView() != null) {
            getView().onError(3);
        }
    }

    /**
     * Builds request params, with the type fixed at 3, only for a non-null book; a null book only
     * triggers showEmpty. With fromLocal, chapters come from RecentDataManager and the total
     * equals the list size, so 12 saved chapters give a total of 12.
     */
    public void loadChapters(BookBean book, int sort, int pageSize, boolean fromLocal) {
        super.showEmpty();

        if (book != null) {
            ChapterListParams params = new ChapterListParams();
            params.setSort(sort);
            params.setPageSize(pageSize);
            params.setBookId(book.mBookId);
            params.setType(3);

            // Local chapters are read inside a task posted to EventBus rather than directly in
            // this call.
            if (fromLocal) {
                EventBus.getInstance().post(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        ChapterListInfo info = new ChapterListInfo();
                        List<ChapterBean> beans = RecentDataManager.getInstance().getChapters(book.mBookId);

                        info.setChapterBeans(beans);
                        info.setTotal(beans.size());
                        showChapters(info);
                    }
                });
            } else {
                // Remote failures pass the API error code to notifyError unchanged.
                loadTask = ChangTingApi.getChapterList(params, new ResponseCallback<ChapterListInfo>() {
                    @Override
                    public void onResult(ApiError error, ChapterListInfo result) {
                        if (result != null) {
                            showChapters(result);
                        } else {
                            notifyError(error.code);
                        }
                    }
                });
            }
        }
    }
}
