/*
 * Loads the billboard list and, separately, the billboard banner ads, and routes each result to
 * the attached BillboardListCallback. loadBillboards keeps its request so onDestroy can cancel it,
 * and it stores the latest successful list in the billboards field. handleBillboards turns a null
 * or empty list into notifyError(3). loadBanners goes through AdFetcher, and its request is not
 * kept for cancellation.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.BillboardListCallback;

import ad.AdFetcher;

import ad.AdInfo;

import java.util.List;

public class BillboardPresenter extends RequestPresenter<BillboardListCallback> {

    /**
     * Holds the last successful list; a failed request leaves it unchanged.
     */
    List<BillboardInfoV2> billboards;

    private ApiRequest billboardListRequest;

    /**
     * Null or empty banner data calls onBillboardsEmpty, so an attached view always gets exactly one
     * of the two calls.
     */
    private void showBanners(ApiResult<List<AdInfo>> apiResult) {
        if (apiResult != null && apiResult.getData() != null && apiResult.getData().size() > 0) {
            if (getView() != null) {

                getView().onBillboardAdsLoaded(apiResult.getData());
            }
        } else {
            if (getView() != null) {
                getView().onBillboardsEmpty();
            }

        }
    }

    private void handleBillboards(List<BillboardInfoV2> billboardInfoV2s) {
        if (billboardInfoV2s == null || billboardInfoV2s.size() == 0) {
            notifyError(3);
        } else {
            showBillboards(billboardInfoV2s);
        }
    }

    protected void showBillboards(List<BillboardInfoV2> billboardInfoV2s) {
        if (getView() != null) {
            getView().onSuccess(billboardInfoV2s);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billboardListRequest != null) {
            billboardListRequest.cancel();
        }
    }

    public void loadBillboards() {
        super.showEmpty();
        billboardListRequest = KwApiV2.fetchAllBandList(0, 10, new ResultCallback<List<BillboardInfoV2>>() {
            @Override
            public void onResult(ApiResult<List<BillboardInfoV2>> apiResult) {
                // On failure the previous billboards value is reused. A failed reload after a good
                // load therefore shows the old list again, while a failure on the first load
                // passes null and ends in notifyError(3).
                if (apiResult.isSuccess()) {
                    billboards = apiResult.getData();
                }
                handleBillboards(billboards);
            }
        });
    }

    public void loadBanners() {
        AdFetcher.fetchAdList(AdType.BILLBOARD_BANNER.getValue(), new ResultCallback<List<AdInfo>>() {
            @Override
            public void onResult(ApiResult<List<AdInfo>> apiResult) {
                showBanners(apiResult);
            }
        });
    }
}
