package threading;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named worker thread with its Handler. The callback is told once the thread's looper runs.
 */
public class ThreadMessageHandler {
    public interface Callback {
        void onReady(ThreadMessageHandler handler);
    }

    private final HandlerThread thread;
    private final Handler handler;

    public ThreadMessageHandler(String name) {
        this(name, null);
    }

    public ThreadMessageHandler(String name, Callback callback) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
        if (callback != null) {
            handler.post(() -> callback.onReady(this));
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The handler that callbacks of work started from this thread come back on.
     */
    public Handler getMessageSource() {
        return handler;
    }

    public void quit() {
        thread.quitSafely();
    }
}
