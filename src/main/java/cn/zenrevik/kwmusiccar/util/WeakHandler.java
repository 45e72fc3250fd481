/*
 * Handler that holds its callback only through a weak reference, so it never keeps the callback
 * alive. Once the callback is collected, incoming messages are dropped silently.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message message);
    }

    private WeakReference<MessageCallback> targetCallback;

    public WeakHandler(MessageCallback callback) {
        targetCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = targetCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
