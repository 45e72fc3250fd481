/*
 * Presenter for a BaseCallback view that cancels its held ApiRequest, if there is one, after the
 * parent's onDestroy runs.
 */
package app.presenter;

import app.callback3.BaseCallback;
import cn.zenrevik.open.base.ApiRequest;

public class CancelablePresenter2 extends RequestPresenter<BaseCallback> {

    private ApiRequest request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
