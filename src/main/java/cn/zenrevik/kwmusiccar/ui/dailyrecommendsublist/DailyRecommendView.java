/*
 * Callback view for the daily recommendation list, which receives loaded data and a signal tied to
 * the first load's result.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import cn.zenrevik.base.bean.Music;

import app.callback3.BaseCallback;

import recommend.RecommendInfo;

import java.util.List;

interface DailyRecommendView extends BaseCallback {

    void onFirstPageLoaded();

    void showData(RecommendInfo info, List<Music> list);
}
