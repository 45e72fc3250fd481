package app.login;

import cn.zenrevik.base.bean.ApiResult;

/**
 * Turns the bytes of a response into a result; AdapterFactory picks one for each request.
 */
public interface ResponseParser<T> {
    ApiResult<T> parse(byte[] data);
}
