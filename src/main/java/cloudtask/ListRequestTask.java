package cloudtask;

import android.os.Handler;

import app.list.request.ListRequest;
import app.net.request.CgiRequest;
import cn.zenrevik.open.ResultCallback;

/**
 * A cloud music-list request, answered on the given handler.
 */
public class ListRequestTask<T> extends CgiRequest<T> {
    public ListRequestTask(Handler handler, ListRequest request, ResultCallback<T> callback) {
        super(handler, request, callback);
    }
}
