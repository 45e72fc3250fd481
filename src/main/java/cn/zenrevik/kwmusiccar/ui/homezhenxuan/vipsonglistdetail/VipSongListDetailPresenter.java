/*
 * Presenter for the song-list detail page, whose only own behaviour is cancelling listRequest, if
 * it is set, when the presenter is destroyed.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import cn.zenrevik.open.base.ApiRequest;

import app.callback3.BaseCallback;
import app.presenter.RequestPresenter;

class VipSongListDetailPresenter extends RequestPresenter<BaseCallback> {
    private ApiRequest listRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listRequest != null) {
            listRequest.cancel();
        }
    }
}
