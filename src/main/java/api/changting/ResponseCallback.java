package api.changting;

/**
 * Completion is reported in one call carrying both an error and a result argument.
 */
public interface ResponseCallback<T> {
    /**
     * @param error  错误信息
     * @param result 结果
     */
    void onResult(ApiError error, T result);
}
