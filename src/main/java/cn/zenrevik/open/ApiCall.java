/*
 * A handle for a started call. ApiCallImpl stores the callback, and cancel sets cancelled and
 * drops the callback, so getCallback returns null afterwards. Both fields are volatile, so a
 * cancel on one thread is seen by the thread that delivers the result.
 */
package cn.zenrevik.open;

/**
 * A started KwApi call holding its callback; cancelling drops the callback.
 */
public interface ApiCall<T extends BaseCallback> {

    void cancel();

    boolean isCancelled();

    class ApiCallImpl<T extends BaseCallback> implements ApiCall<T> {
        private volatile T callback;
        private volatile boolean cancelled;

        public void setCallback(T callback) {
            this.callback = callback;
        }

        public T getCallback() {
            return callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
            callback = null;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
