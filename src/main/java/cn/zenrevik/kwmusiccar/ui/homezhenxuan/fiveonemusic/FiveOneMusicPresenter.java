/*
 * Presenter for the album track page; its only own behaviour is cancelling a held album request,
 * if one is set, when destroyed.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import app.callback3.BaseCallback;
import app.presenter.RequestPresenter;
import cn.zenrevik.open.base.ApiRequest;

class FiveOneMusicPresenter extends RequestPresenter<BaseCallback> {
    private ApiRequest albumCall;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumCall != null) {
            albumCall.cancel();
        }
    }
}
