/*
 * Abstract AuthFetcher base that keeps the constructor's BaseCallback for subclasses through
 * getResult().
 */
package cn.zenrevik.open;

/**
 * 这是一个回调的封装类
 *
 * @param <T>
 */
public abstract class ResultHolder<T> implements AuthFetcher<T> {

    private BaseCallback result;

    public ResultHolder(BaseCallback cb) {
        this.result = cb;
    }

    protected BaseCallback getResult() {
        return result;
    }

}
