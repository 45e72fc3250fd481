package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import app.presenter.RequestPresenter;
import cn.zenrevik.open.base.ApiRequest;

class FiveOneMusicPresenter extends RequestPresenter<Object> {
    private ApiRequest albumCall;

    @Override
    public void onDestroy() {
        // Cancels a stored album request, if any, when the page is destroyed.
        super.onDestroy();
        if (albumCall != null) {
            albumCall.cancel();
        }
    }
}
