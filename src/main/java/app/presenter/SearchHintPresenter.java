/*
 * Serves three search-screen requests to the attached StringListCallback: hot keywords,
 * suggestions for a typed key, and a search ad. Hot keywords reach the view through onSuccess, and
 * key suggestions reach it through onStringsFetched. Both word requests are registered with
 * addRequest, but the ad fetch is not.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.StringListCallback;

import ad.AdFetcher;

import ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHintPresenter extends RequestPresenter<StringListCallback> {

    private ApiRequest hotWordRequest;

    private ApiRequest hintRequest;

    private void showHotWords(List<String> words) {
        if (getView() != null) {
            getView().onStringsFetched(words);
        }
    }

    private void showSuggestions(List<String> words) {
        if (getView() != null) {
            getView().onSuccess(words);
        }
    }

    private void handleHotWords(List<String> words) {
        // An empty hot-word list becomes notifyError(3), while a failed request passes the API's
        // own code instead through handleHotWordResult.
        if (words.size() == 0) {
            notifyError(3);
        } else {
            showSuggestions(words);
        }
    }

    private void handleHotWordResult(ApiResult<List<String>> apiResult) {
        if (apiResult.isSuccess()) {
            List<String> list = apiResult.getData();
            handleHotWords(list);
        } else {
            notifyError(apiResult.getCode());
        }
    }

    public void loadHintWords(String key) {
        hintRequest = KwApiV2.searchByKey(key, new ResultCallback<List<String>>() {
            @Override
            public void onResult(ApiResult<List<String>> apiResult) {
                if (apiResult.isSuccess()) {
                    List<String> list = apiResult.getData();
                    showHotWords(list);
                } else {
                    // A failed suggestion lookup still calls the view, with an empty list, so
                    // loadHintWords never reports an error.
                    List<String> emptyList = new ArrayList<>();
                    showHotWords(emptyList);
                }
            }
        });
        addRequest(hintRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadHotWords() {
        super.showEmpty();
        // The method reference routes the result through handleHotWordResult. The handle is both
        // stored in hotWordRequest and passed to addRequest.
        addRequest(hotWordRequest = KwApiV2.fetchHotKeywords(100, this::handleHotWordResult));
    }


    public void loadSearchAd() {
        AdFetcher.fetchAd(AdType.SEARCH_AD.getValue(), new ResultCallback<AdInfo>() {
            @Override
            public void onResult(ApiResult<AdInfo> apiResult) {
                if (getView() != null) {
                    // Only a successful ad result reaches the view, through onItemSelected; a null
                    // or failed result is dropped without any view call.
                    if (apiResult != null && apiResult.isSuccess()) {
                        getView().onItemSelected(apiResult.getData());
                    }
                }
            }
        });
    }
}
