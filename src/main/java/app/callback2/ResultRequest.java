/*
 * Contract for starting a request whose outcome is delivered to a ResultCallback.
 */
package app.callback2;

import cn.zenrevik.open.ResultCallback;

public interface ResultRequest<E> {
    void request(ResultCallback<E> callback);
}
