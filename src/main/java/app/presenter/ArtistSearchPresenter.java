/*
 * Loads one page of artists of a given category, optionally filtered by a key, for an
 * ArtistPagedListCallback view. searchArtists turns the integer type into an ArtistTypeV2, issues
 * KwApiV2.fetchArtistByType and keeps the request so onDestroy can cancel it. The callback routes
 * a success through handleArtists, where a zero total gives notifyError(3).
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.ArtistTypeV2;

import app.callback3.ArtistPagedListCallback;

public class ArtistSearchPresenter extends RequestPresenter<ArtistPagedListCallback> {

    private ApiRequest listRequest;

    private void handleArtists(KwList<ArtistInfo> list) {
        if (list.getTotal() == 0) {
            notifyError(3);
        } else {
            showArtists(list);
        }
    }

    private void showArtists(KwList<ArtistInfo> list) {
        if (getView() != null) {
            getView().onPageLoaded(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listRequest != null) {
            listRequest.cancel();
        }
    }

    public void searchArtists(int type, String key, int page, int pageSize) {
        super.showEmpty();
        // Linear scan by getValue(); if no constant matches, targetType stays null and is passed
        // to the request as is.
        ArtistTypeV2[] typeV2s = ArtistTypeV2.values();
        ArtistTypeV2 targetType = null;
        for (int i = 0; i < typeV2s.length; i++) {
            if (typeV2s[i].getValue() == type) {
                targetType = typeV2s[i];
                break;
            }
        }
        // A key equal to the fixed string compared here is sent as null, so that call carries no
        // key filter; any other key, including null, is passed unchanged.
        listRequest = KwApiV2.fetchArtistByType(targetType, "热".equals(key) ? null : key,
                page, pageSize, new ResultCallback<KwList<ArtistInfo>>() {
                    @Override
                    public void onResult(ApiResult<KwList<ArtistInfo>> result) {
                        if (result.isSuccess()) {
                            KwList<ArtistInfo> artists = result.getData();
                            handleArtists(artists);
                        } else {
                            notifyError(result.getCode());
                        }
                    }
                });
    }
}
