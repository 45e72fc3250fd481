/*
 * Keeps two request handles and cancels whichever is non-null on destroy, after the base class's
 * own onDestroy has run.
 */
package app.presenter;

import app.callback3.BaseCallback;
import cn.zenrevik.open.base.ApiRequest;

public class CancelablePresenter extends RequestPresenter<BaseCallback> {

    private ApiRequest firstRequest;
    private ApiRequest secondRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstRequest != null) {
            firstRequest.cancel();
        }

        if (secondRequest != null) {
            secondRequest.cancel();
        }
    }
}
