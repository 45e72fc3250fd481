/*
 * Holds a ResponseCallback that clear() drops, after which getCallback() returns null until
 * nothing else sets it.
 */
package api.changting;

public class CallbackHolder<T> {
    private ResponseCallback<T> callback;
    public CallbackHolder(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public void clear() {
        this.callback = null;
    }

    public ResponseCallback<T> getCallback() {
        return callback;
    }

}
