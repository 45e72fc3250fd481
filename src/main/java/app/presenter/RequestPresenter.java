/*
 * Base presenter that adds request tracking and error reporting for views. Subclasses register
 * requests through addRequest so onDestroy can cancel them, and report failures either as server
 * codes translated by mapErrorCode or as QukuRequestState values translated by toErrorCode, both
 * delivered through onError only while a view is attached.
 */
package app.presenter;

import app.callback3.BaseCallback;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.ApiRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestPresenter<R extends BaseCallback> extends BasePresenter<R> {
    private final List<ApiRequest> requests = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each non-null tracked request is cancelled and removed from the list.
        Iterator<ApiRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            ApiRequest request = iterator.next();
            if (request != null) {
                request.cancel();
                iterator.remove();
            }
        }
    }

    protected void addRequest(ApiRequest request) {
        requests.add(request);
    }

    protected void showEmpty() {
        R view = getView();
        if (view == null) {
            return;
        }
        // Clearing is left to the view's onFinish; with no view attached nothing happens.
        view.onFinish();
    }

    // Maps server result codes to view error codes; unknown codes pass through unchanged
    public static int mapErrorCode(int errorCode) {
        switch (errorCode) {
            case 1000:
                return 2;
            case 1002:
            case 3000:
                return 3;
            case 1001:
            case 2000:
            case 3001:
            case 3102:
                return 4;
            default:
                return errorCode;
        }
    }

    protected void notifyError(int errorCode) {
        R view = getView();
        if (view == null) {
            return;
        }
        // For example 1000 becomes 2, 3001 becomes 4, and 3 passes through as 3.
        int code = mapErrorCode(errorCode);
        view.onError(code);
    }

    public int toErrorCode(QukuRequestState state) {
        switch (state) {
            case NET_UNAVAILABLE:
            case READ_CACHE_ERROR: {
                return 2;
            }
            case NOT_LOGIN: {
                return 6;
            }
            case CPU_NOALLOW: {
                return 7;
            }
        }
        // Every state not listed above falls back to 4.
        return 4;
    }

    public void notifyStateError(QukuRequestState state) {
        R view = getView();
        if (view == null) {
            return;
        }
        int code = toErrorCode(state);
        view.onError(code);
    }


}
