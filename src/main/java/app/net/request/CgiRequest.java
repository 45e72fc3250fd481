/*
 * HTTP task driven by a ListRequest. UrlManagerUtils builds its URL from the request,
 * AdapterFactory picks a ResponseParser for its body, and the parsed ApiResult goes to a
 * ResultCallback. Its cache policy caches only while cacheEnabled is set and keys entries by the
 * request. Each HTTP result is reported to CgiServiceLevel when the request carries CGI
 * properties. Cancelling drops the callback, so later results are not delivered.
 */
package app.net.request;

import android.os.Handler;

import app.http.CachePolicy;
import app.http.HttpRequestTask;
import app.list.request.ListRequest;
import app.login.AdapterFactory;
import app.login.ResponseParser;
import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiServiceLevel;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.inner.ErrorResult;

public class CgiRequest<T> extends HttpRequestTask<T> {

    private ResultCallback<T> listener;
    /**
     * Read from CacheKeyUtils once per instance. shouldCache returns this field, so subclasses can
     * change it per request.
     */
    protected boolean cacheEnabled = CacheKeyUtils.isCacheEnabled();
    private ListRequest request2;

    public CgiRequest(ListRequest request, ResultCallback<T> listener) {
        this(null, request, listener);
    }

    public CgiRequest(Handler handler, final ListRequest request, ResultCallback<T> listener) {
        super(handler);
        request2 = request;
        this.listener = listener;
        setCachePolicy(new CachePolicy() {
            @Override
            public boolean shouldCache() {
                return cacheEnabled;
            }

            @Override
            public void onHttpResult(HttpResult response) {

                // Reporting is skipped when there is no request or it carries no CGI properties.
                if (request == null) {
                    return;
                }

                CgiServiceLevel.CgiProperties cgiProperties = request.getCgiProperties();
                if (cgiProperties == null) {
                    return;
                }
                CgiServiceLevel.report(cgiProperties.withResult(response));
            }

            @Override
            public String getCacheKey() {
                return CacheKeyUtils.getCacheKey(request);
            }
        });

    }

    @Override
    public void cancel() {
        super.cancel();
        // Nulling the listener is what stops onDeliver from calling back after cancel.
        listener = null;
    }

    @Override
    protected ApiResult<T> fetchPrecheckedResult() {
        // When skipCacheWrite is set and the login is not valid, this returns code 3006 instead of
        // calling the superclass.
        if (skipCacheWrite && !UserInfoHelper.isLoginValid()) {
            ApiResult<T> result = new ApiResult<>();
            result.setCode(3006);
            result.setMessage("用户未登录");
            return result;
        }
        return super.fetchPrecheckedResult();
    }

    @Override
    protected int getTimeout() {
        return ServiceHub.getCacheMgr().getHttpTimeout();
    }

    @Override
    protected byte[] getPostData() {

        // A body already set on the task takes precedence over the superclass's body.
        if (postData != null) {
            return postData;
        }

        return super.getPostData();
    }

    @Override
    protected String getUrl() {
        return UrlManagerUtils.buildRequestUrl(request2);
    }

    @Override
    protected void onDeliver(ApiResult<T> result) {
        // Copied to a local so that a cancel nulling the field between the check and the call
        // cannot cause a NullPointerException.
        ResultCallback<T> currentListener = listener;
        if (currentListener != null) {
            currentListener.onResult(result);
        }
        KwLog.logInfo("KwHttpRunnable", "onResult-listener:" + listener);
    }

    @Override
    protected ApiResult<T> parseResponse(byte[] response) {
        ResponseParser parser = AdapterFactory.adapt(request2);
        ApiResult<T> result;
        // No parser for this request yields an ErrorResult with code 3002 and the request in its
        // detail, rather than an exception.
        if (parser == null) {
            result = new ErrorResult<>();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            result.setDetail("param: " + request2);
        } else {
            result = parser.parse(response);
        }
        return result;
    }
}
