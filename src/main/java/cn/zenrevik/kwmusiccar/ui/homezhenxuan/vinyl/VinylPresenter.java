/*
 * Loads vinyl albums through VinylRequest and turns each listener callback into a view update:
 * LOADING shows the empty state, SUCCESS passes the list on, and any other state goes to
 * notifyStateError.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.VinylListListener;

import app.presenter.RequestPresenter;
import request.VinylRequest;

import java.util.List;

class VinylPresenter extends RequestPresenter<VinylView> {
    protected void notifySuccess(List<VinylAlbumInfo> list) {
        // The view may be detached by the time the asynchronous result arrives, so the result is
        // then dropped.
        if (getView() != null) {
            getView().onSuccess(list);
        }
    }

    public void loadData() {
        showEmpty();
        VinylRequest.requestVinylAlbums(new VinylListListener() {
            @Override
            public void onResult(QukuRequestState state, String reason, List<VinylAlbumInfo> list) {
                switch (state) {
                    case LOADING:
                        showEmpty();
                        break;
                    case SUCCESS:
                        handleResult(list);
                        break;
                    default:
                        notifyStateError(state);
                        break;
                }
            }
        });
    }

    private void handleResult(List<VinylAlbumInfo> list) {
        // An empty successful list is reported as error code 3, which VinylFragment.onError shows
        // as the empty state.
        if (list.size() == 0) {
            notifyError(3);
        } else {
            notifySuccess(list);
        }
    }
}
