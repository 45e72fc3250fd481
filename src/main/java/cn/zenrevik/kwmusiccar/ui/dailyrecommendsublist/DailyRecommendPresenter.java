/*
 * Loads a daily recommendation list through the network service and hands the result to a
 * DailyRecommendView. loadDailyRecommend chooses the request by channel and calls the view's
 * onFinish before sending it. All three callbacks go through onDataLoaded or notifyError. A
 * counter of started loads decides whether the view also gets onFirstPageLoaded.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;

import app.manager.ManagerRegistry;
import app.presenter.RequestPresenter;

import recommend.DailyRecommendCallback;
import recommend.RecommendInfo;

import java.util.List;

class DailyRecommendPresenter extends RequestPresenter<DailyRecommendView> {

    /**
     * Counts loadDailyRecommend calls on this presenter and is never reset.
     */
    private int requestCount = 0;

    /**
     * A null or empty list is reported as error code 3 and is not shown. onFirstPageLoaded fires
     * only while requestCount is still 1, so if a second load starts before the first result
     * arrives, no result triggers it. Nothing reaches the view when getView returns null.
     */
    private void onDataLoaded(RecommendInfo info, List<Music> list) {
        if (list == null || list.size() == 0) {
            notifyError(3);
            return;
        }
        DailyRecommendView dailyRecommendView = getView();
        if (dailyRecommendView != null) {
            dailyRecommendView.showData(info, list);
            if (requestCount == 1) {
                dailyRecommendView.onFirstPageLoaded();
            }
        }
    }

    /**
     * Channels 1 and 2 each have their own request, and any other value, such as 0 or 7, uses the
     * default one. pn appears only in the log line.
     */
    public void loadDailyRecommend(int pn, int channel) {
        KwLog.logInfo("DailyRecommendListPresenter", StringUtils.format("loadDailyRecommend pn:%s type:%s", pn, channel));
        // The count goes up before the request is sent, so onDataLoaded sees this call counted.
        requestCount++;
        switch (channel) {
            case 1:
                getView().onFinish();
                ManagerRegistry.getNetworkService().loadTypeOneRecommend(new DailyRecommendCallback() {
                    @Override
                    public void onSuccess(RecommendInfo info, List<Music> list) {
                        onDataLoaded(info, list);
                    }

                    @Override
                    public void onError(int errorCode) {
                        notifyError(errorCode);
                    }
                });
                break;
            case 2:
                getView().onFinish();
                ManagerRegistry.getNetworkService().loadTypeTwoRecommend(new DailyRecommendCallback() {
                    @Override
                    public void onSuccess(RecommendInfo info, List<Music> list) {
                        onDataLoaded(info, list);
                    }

                    @Override
                    public void onError(int errorCode) {
                        notifyError(errorCode);
                    }
                });
                break;
            default:
                getView().onFinish();
                ManagerRegistry.getNetworkService().loadDefaultRecommend(new DailyRecommendCallback() {
                    @Override
                    public void onSuccess(RecommendInfo info, List<Music> list) {
                        onDataLoaded(info, list);
                    }

                    @Override
                    public void onError(int errorCode) {
                        notifyError(errorCode);
                    }
                });
        }
    }

}
