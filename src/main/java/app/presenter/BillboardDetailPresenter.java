/*
 * Loads the full details of one billboard by its id and passes the first returned entry to the
 * attached BillboardCallback view; the pending request is cancelled in onDestroy.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.BillboardCallback;

import java.util.List;

public class BillboardDetailPresenter extends RequestPresenter<BillboardCallback> {

    private ApiRequest billboardRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billboardRequest != null) {
            billboardRequest.cancel();
        }
    }

    public void loadBillboardInfo(BillboardInfo billboard) {
        super.showEmpty();
        // The single id is wrapped in a one-element array, and of the returned list only index 0
        // is used.
        billboardRequest = KwApiV2.fetchBillbroadList(new long[]{billboard.getId()}, new ResultCallback<List<BillboardInfo>>() {
            @Override
            public void onResult(ApiResult<List<BillboardInfo>> apiResult) {
                // A null, failed or empty result produces no view call at all, so the view gets
                // neither data nor an error for it.
                if (apiResult != null && apiResult.isSuccess() && apiResult.getData() != null
                        && apiResult.getData().size() > 0) {
                    if (getView() != null) {
                        getView().onBillboardLoaded(apiResult.getData().get(0));
                    }
                }
            }
        });
    }

}
