/*
 * Last step of a guide bar fetch: shows and caches the picked entry for the owner's position, or
 * hides the view when no entry matched the user's role.
 */
package cn.zenrevik.kwmusiccar.util;

import android.view.View;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.GuideBarData;
import cn.zenrevik.base.log.KwLog;

class GuideBarPickHandler implements BusinessUtil.GuideBarCallback {
    final GuideDataCallback owner;
    final ApiResult apiResult;

    GuideBarPickHandler(GuideDataCallback owner, ApiResult apiResult) {
        this.owner = owner;
        this.apiResult = apiResult;
    }

    @Override
    public void onGuideBarPicked(GuideBarData data) {
        if (owner.fragment == null || owner.view == null) {
            return;
        }

        if (data != null) {
            owner.view.setVisibility(View.VISIBLE);
            BusinessUtil.showGuideBar(owner.fragment, owner.view, data, owner.deepMode,
                    owner.position, owner.sourceType);

            // Caching after showing lets later loads for this position reuse the entry without a
            // request.
            BusinessUtil.guideBarCache.put(owner.position, data);
        } else {
            owner.view.setVisibility(View.GONE);
            KwLog.logError("BusinessUtil", "没有对应的guideBarData, extra: " + apiResult.getExtra());
        }
    }
}
