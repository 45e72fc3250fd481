/*
 * Receives the guide bar list fetched for one position and passes a non-empty list to
 * BusinessUtil.pickGuideBar. It carries the view, fragment, mode, position and source type it was
 * built with, so that GuideBarPickHandler can finish the display.
 */
package cn.zenrevik.kwmusiccar.util;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.GuideBarData;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

class GuideDataCallback implements ResultCallback<List<GuideBarData>> {
    final View view;
    final Fragment fragment;
    final boolean deepMode;
    final int position;
    final SourceType sourceType;

    GuideDataCallback(View view, Fragment fragment, boolean deepMode, int position, SourceType sourceType) {
        this.view = view;
        this.fragment = fragment;
        this.deepMode = deepMode;
        this.position = position;
        this.sourceType = sourceType;
    }

    @Override
    public void onResult(ApiResult<List<GuideBarData>> dataResult) {
        KwLog.logDebug("BusinessUtil", "获取数据信息");
        // A null result or null data returns without touching the view, so the view keeps its
        // current visibility; only an empty list hides it.
        if (dataResult == null) {
            KwLog.logError("BusinessUtil", "DataResult 是 null");
            return;
        }

        if (dataResult.getData() == null) {
            KwLog.logError("BusinessUtil", "没有获取到运营bar数据信息"
                    + " \r\n -->"
                    + " code: " + dataResult.getCode()
                    + ", message: " + dataResult.getMessage()
                    + ", extra: " + dataResult.getExtra());
            return;
        }

        List<GuideBarData> dataList = dataResult.getData();
        if (dataList == null || dataList.isEmpty()) {
            KwLog.logError("BusinessUtil", "没有配置信息, extra: " + dataResult.getExtra());
            view.setVisibility(View.GONE);
            return;
        }

        // The handler also receives the result so that its extra can be logged when no entry
        // matches.
        BusinessUtil.pickGuideBar(dataList, new GuideBarPickHandler(this, dataResult));
    }


}
