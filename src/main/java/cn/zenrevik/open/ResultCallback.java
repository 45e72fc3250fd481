package cn.zenrevik.open;

import cn.zenrevik.base.bean.ApiResult;

/**
 * 基础结果回调
 */
public interface ResultCallback<T> extends BaseCallback {

    /**
     * 结果返回
     *
     * @param result 返回结果
     */
    void onResult(ApiResult<T> result);
}
