/*
 * ApiResult subclass that can set code and message at construction.
 */
package cn.zenrevik.open.inner;

public class ErrorResult<T> extends cn.zenrevik.base.bean.ApiResult<T> {
    public ErrorResult() {}

    public ErrorResult(int code,String msg) {
        setCode(code);
        setMessage(msg);
    }
}
