package cn.zenrevik.base.bean;

import java.io.Serializable;

import cn.zenrevik.base.http.HttpResult;

/**
 * The result of a request: code 0 is success, any other code is an error with its message.
 * message and msg are one value under two names, as are detail and reqId (debug text).
 */
public class ApiResult<T> implements Serializable {

    private int code;
    private String message;
    private String detail;
    private String extra;
    private T data;
    private boolean empty;
    private boolean networkRequest;
    private transient HttpResult httpResult;

    public ApiResult() {
    }

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setReqId(String reqId) {
        this.detail = reqId;
    }

    public void setDebugMsg(String debugMsg) {
        this.detail = debugMsg;
    }

    public String getExtra() {
        return extra != null ? extra : detail;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getError() {
        return "code: " + code + ", message: " + message + ", detail: " + detail;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isNetworkRequest() {
        return networkRequest;
    }

    public void setNetworkRequest(boolean networkRequest) {
        this.networkRequest = networkRequest;
    }

    /** The HTTP exchange the result came from, when it came from one. */
    public HttpResult getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /** A success that also carries data, the only kind worth caching. */
    public boolean isValid() {
        return code == 0 && data != null;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message=" + message + ", detail=" + detail + "}";
    }
}
