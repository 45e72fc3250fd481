/*
 * Loads all tags through ChangTingApi for the attached TagListCallback, and logs and reports
 * failures through its own two-argument notifyError.
 */
package app.presenter;

import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.base.log.KwLog;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.callback3.TagListCallback;

import java.util.List;

public class TagListPresenter extends RequestPresenter<TagListCallback> {

    private static final String logTag;
    static {
        logTag = "u0";
    }

    public void loadTags() {
        super.showEmpty();
        ChangTingApi.getTags(new ResponseCallback<List<TSTagInfo>>() {
            @Override
            public void onResult(ApiError apiError, List<TSTagInfo> tags) {
                // A null tag list counts as failure and uses the API's code and message.
                if (tags != null) {
                    showTags(tags);
                } else {
                    notifyError(apiError.code, apiError.message);
                }
            }
        });
    }

    /**
     * This overload logs before checking the view, so errors are logged even after the view is
     * gone.
     */
    protected void notifyError(int code, String msg) {
        KwLog.logError(logTag, "error:" + code + ",msg:" + msg);
        if (getView() != null) {
            getView().onError(code);
        }
    }

    protected void showTags(List<TSTagInfo> tags) {
        if (getView() != null) {
            // The empty check runs only while a view is attached. An empty list with no view logs
            // nothing; with a view it is logged and reported as code 3.
            if (!tags.isEmpty()) {
                getView().onSuccess(tags);
            } else {
                notifyError(3, "数据为空");
            }
        }
    }
}
