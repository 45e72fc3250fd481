package task;

import android.os.Handler;

import app.list.request.ListRequest;
import app.net.request.CgiRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.ResultCallback;
import request.BaseRequest;

/**
 * Runs one open-API request: a BaseRequest names its own URL and parser, any other ListRequest
 * goes the CgiRequest way (UrlManagerUtils and AdapterFactory).
 */
public class ApiTask<T> extends CgiRequest<T> {
    private final ListRequest request;

    public ApiTask(Handler handler, ListRequest request, ResultCallback<T> callback) {
        super(handler, request, callback);
        this.request = request;
    }

    @Override
    protected String getUrl() {
        return request instanceof BaseRequest ? ((BaseRequest) request).getUrl() : super.getUrl();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ApiResult<T> parseResponse(byte[] response) {
        if (request instanceof BaseRequest) {
            return (ApiResult<T>) ((BaseRequest) request).createParser().parse(response);
        }
        return super.parseResponse(response);
    }
}
