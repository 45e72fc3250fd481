/*
 * Drives four loads for the home radio screen: a first page of music radios, further pages of
 * audio radios, a recommended album list, and a chapter list for a given book. Each of the first
 * three loads records its outcome in its own RequestState field. Each sets that state to LOADING,
 * shows loading on the view, and starts an async call. Its handler then stores SUCCESS or a state
 * derived from the error code, and passes the data or a mapped error code to the view. Each view
 * call is guarded by getView() != null, so results that arrive after the view detaches are
 * dropped. retryFailed reads the three states to restart only the loads that ended in
 * CONNECT_FAILED.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.mvp.presenter.RequestState;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.ResultCallback;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.presenter.RequestPresenter;

import params.ChapterListParams;

import java.util.List;

class RadioListPresenter extends RequestPresenter<RadioListView> {
    /**
     * Last outcome of loadRadioList; retryFailed reads it.
     */
    private RequestState listState = RequestState.NONE;
    /**
     * Last outcome of loadMoreRadios; retryFailed reads it.
     */
    private RequestState radioState = RequestState.NONE;
    /**
     * Last outcome of loadAlbums; retryFailed reads it.
     */
    private RequestState albumState = RequestState.NONE;
    /**
     * Zero-based index of the next radio page to request. It is incremented only in the success
     * branch, so a failed page is requested again on retry. After two successful loads it is 2,
     * and the third call asks for page 2.
     */
    private int radioPage = 0;

    RadioListPresenter() {
    }

    /**
     * Code 0 means success. Any other code becomes both the stored state (via fromErrorCode) and
     * the view's error code (via the inherited mapErrorCode).
     */
    private void handleListResult(ApiResult result) {
        int code = result.getCode();
        if (code == 0) {
            listState = RequestState.SUCCESS;
            applyRadioList(result);
        } else {
            listState = RequestState.Companion.fromErrorCode(code);
            if (getView() != null) {
                getView().showListError(mapErrorCode(code));
            }
        }
    }

    private void applyRadioPage(ApiResult<List<RadioInfo>> result) {
        List<RadioInfo> list = result.getData();
        // An empty page is reported through the inherited notifyError with code 3 instead of being
        // appended. By this point radioPage has already been advanced by the caller.
        if (list.size() == 0) {
            notifyError(3);
            return;
        }
        if (getView() != null) {
            getView().appendRadios(list);
        }
    }

    private void applyRadioList(ApiResult<List<RadioInfo>> result) {
        List<RadioInfo> list = result.getData();
        // An empty first page is reported through notifyError with code 3, and the view's list is
        // left untouched.
        if (list.size() == 0) {
            notifyError(3);
            return;
        }
        if (getView() != null) {
            getView().showRadioList(list);
        }
    }

    private void handleRadioResult(ApiResult result) {
        int code = result.getCode();
        if (code == 0) {
            radioState = RequestState.SUCCESS;
            // The page index advances before the data is checked, so even an empty page moves the
            // next request forward by one.
            radioPage++;
            applyRadioPage(result);
        } else {
            radioState = RequestState.Companion.fromErrorCode(code);
            if (getView() != null) {
                getView().showRadioError(mapErrorCode(code));
            }
        }
    }

    /**
     * Requests 10 radios from page radioPage. The view's appendRadios adds them to what is already
     * shown.
     */
    public void loadMoreRadios() {
        radioState = RequestState.LOADING;
        if (getView() != null) {
            getView().showRadioLoading();
        }
        RadioListPresenter presenter = this;
        // Each call requests the page after the last one loaded.
        OpenApi.fetchZoneAudioRadio(radioPage, 10, result -> {
            presenter.handleRadioResult(result);
        });
    }

    /**
     * Not tracked by any RequestState, so retryFailed never repeats it. The book is handed back
     * with the result so the view can tell which book the chapters belong to.
     */
    public void loadChapters(BookBean book, int offset, int limit) {
        ChapterListParams params = new ChapterListParams();
        params.setOffset(offset);
        params.setPageSize(limit);
        params.setBookId(book.mBookId);
        ChangTingApi.getChapterList(params, new ResponseCallback<ChapterListInfo>() {
            @Override
            public void onResult(ApiError error, ChapterListInfo info) {
                // A non-null info is treated as success. Otherwise error.code is forwarded
                // unmapped, which relies on the callback supplying an error whenever info is null.
                if (info != null) {
                    if (getView() != null) {
                        getView().showChapters(book, info);
                    }
                } else if (getView() != null) {
                    getView().showChapterError(error.code);
                }
            }
        });
    }

    /**
     * Always asks for page 0 with size 10, so repeated calls refresh the first page rather than
     * paging.
     */
    public void loadRadioList() {
        listState = RequestState.LOADING;
        if (getView() != null) {
            getView().showListLoading();
        }
        RadioListPresenter presenter = this;
        OpenApi.fetchZoneMusicRadioMore(0, 10, result -> {
            presenter.handleListResult(result);
        });
    }

    public void loadAlbums() {
        albumState = RequestState.LOADING;
        if (getView() != null) {
            getView().showAlbumLoading();
        }
        ResultCallback<List<AlbumInfo>> albumCallback = new ResultCallback<List<AlbumInfo>>() {
            @Override
            public void onResult(ApiResult<List<AlbumInfo>> result) {
                // Success is decided by non-null data rather than by code 0, unlike the two radio
                // loads.
                if (result.getData() != null) {
                    albumState = RequestState.SUCCESS;
                    if (getView() != null) {
                        getView().showAlbums(result.getData());
                    }
                } else {
                    int code = result.getCode();
                    albumState = RequestState.Companion.fromErrorCode(code);
                    if (getView() != null) {
                        getView().showAlbumError(mapErrorCode(code));
                    }
                }
            }
        };
        OpenApi.fetchTSRecDataList(albumCallback);
    }

    /**
     * Nothing is retried while no view is attached. The three checks are independent, so one call
     * can restart several loads. States other than CONNECT_FAILED are left alone.
     */
    public void retryFailed() {
        if (getView() == null) {
            return;
        }
        if (listState == RequestState.CONNECT_FAILED) {
            loadRadioList();
        }
        if (radioState == RequestState.CONNECT_FAILED) {
            loadMoreRadios();
        }
        if (albumState == RequestState.CONNECT_FAILED) {
            loadAlbums();
        }
    }
}
