package event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The app's one message bus: observers attach under a key (an {@link EventType} or
 * {@link events.EventKeys} constant), an {@link EventCallback} is run once for each observer of its
 * key that is of the callback's type, and {@link TaskCallback}s are run on the main thread or on a
 * given handler. The method names that the callers use for one role all lead to the same code.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Map<Object, List<Object>> observers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** A piece of work run on the main thread or on a given handler. */
    public abstract static class TaskCallback implements Runnable {
        public abstract void call();

        @Override
        public void run() {
            call();
        }
    }

    public abstract static class Task extends TaskCallback {
    }

    /** Run once for each observer: {@code ob} (also {@code mObserver}, {@code mEvents}) is the observer. */
    public abstract static class EventCallback<T> {
        public T ob;
        public T mObserver;
        public T mEvents;

        public abstract void call();
    }

    public abstract static class BaseEventCallback<T> extends EventCallback<T> {
    }

    // ---- observers

    public void attach(Object key, Object observer) {
        if (key == null || observer == null) {
            return;
        }
        List<Object> list = observers.get(key);
        if (list == null) {
            observers.putIfAbsent(key, new CopyOnWriteArrayList<>());
            list = observers.get(key);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void detach(Object key, Object observer) {
        List<Object> list = key == null ? null : observers.get(key);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void register(Object key, Object observer) { attach(key, observer); }
    public void unregister(Object key, Object observer) { detach(key, observer); }
    public void subscribe(Object key, Object observer) { attach(key, observer); }
    public void unsubscribe(Object key, Object observer) { detach(key, observer); }
    public void attachObserver(Object key, Object observer) { attach(key, observer); }
    public void detachObserver(Object key, Object observer) { detach(key, observer); }
    public void attachMessage(Object key, Object observer) { attach(key, observer); }
    public void detachMessage(Object key, Object observer) { detach(key, observer); }
    public void addListener(Object key, Object observer) { attach(key, observer); }
    public void removeListener(Object key, Object observer) { detach(key, observer); }
    public void registerListener(Object key, Object observer) { attach(key, observer); }
    public void unregisterListener(Object key, Object observer) { detach(key, observer); }

    // ---- notifying the observers of a key

    /**
     * Runs the callback now, once for each observer of the callback's type; called on another thread
     * than the main one, it is posted there, as {@link #runOnMainThread} does (observers update views). The
     * callers name one channel under several keys (each file has its own names for them), so the
     * observer type that the callback names is what joins a notification to its observers: those
     * attached under the key come first, then those of that type attached under any other key.
     * A callback whose type can't be read reaches the observers of its key only.
     */
    public <T> void syncNotify(Object key, EventCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            asyncNotify(key, callback);
            return;
        }
        Class<?> type = observerType(callback);
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<Object> targets = new ArrayList<>();
        List<Object> list = key == null ? null : observers.get(key);
        if (list != null) {
            for (Object observer : list) {
                if ((type == null || type.isInstance(observer)) && seen.add(observer)) {
                    targets.add(observer);
                }
            }
        }
        if (type != null) {
            for (List<Object> other : observers.values()) {
                for (Object observer : other) {
                    if (type.isInstance(observer) && seen.add(observer)) {
                        targets.add(observer);
                    }
                }
            }
        }
        for (Object observer : targets) {
            @SuppressWarnings("unchecked") T ob = (T) observer;
            callback.ob = ob;
            callback.mObserver = ob;
            callback.mEvents = ob;
            callback.call();
        }
        callback.ob = null;
        callback.mObserver = null;
        callback.mEvents = null;
    }

    /** Runs the callback for each observer of the key on the main thread, after the caller returns. */
    public <T> void asyncNotify(final Object key, final EventCallback<T> callback) {
        mainHandler.post(() -> syncNotify(key, callback));
    }

    public <T> void post(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void postEvent(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void sendEvent(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void notifyObservers(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void dispatchToObservers(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void notifyEvent(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void postCallback(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void register(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void subscribe(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
    public <T> void subscribeOnce(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }

    /** The observer type that the callback names, e.g. {@code X} in {@code new EventCallback<X>() {..}}. */
    private static Class<?> observerType(EventCallback<?> callback) {
        for (Class<?> c = callback.getClass(); c != null && c != EventCallback.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                return arg instanceof Class ? (Class<?>) arg : null;
            }
        }
        return null;
    }

    // ---- tasks

    /** Runs the task on the main thread, after the caller returns. */
    public void post(TaskCallback task) {
        mainHandler.post(task);
    }

    public void postDelayed(int delayMs, TaskCallback task) {
        mainHandler.postDelayed(task, delayMs);
    }

    public void runDelayed(int delayMs, TaskCallback task) { postDelayed(delayMs, task); }
    public void schedule(int delayMs, TaskCallback task) { postDelayed(delayMs, task); }
    public void send(TaskCallback task) { post(task); }
    public void postTask(TaskCallback task) { post(task); }
    public void postToMain(TaskCallback task) { post(task); }
    public void postToUi(TaskCallback task) { post(task); }
    public void runTask(TaskCallback task) { post(task); }

    /** Runs the task now when on the main thread, else posts it there. */
    public void runOnMainThread(TaskCallback task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.call();
        } else {
            post(task);
        }
    }

    public void run(TaskCallback task) { runOnMainThread(task); }

    public void cancel(TaskCallback task) {
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
    }

    /** Posts the task to the handler's thread (the main thread when the handler is null). */
    public void runOn(Handler handler, TaskCallback task) {
        (handler != null ? handler : mainHandler).post(task);
    }

    public void asyncRunTargetHandler(Handler handler, TaskCallback task) { runOn(handler, task); }

    /** Runs the task on the handler's thread and waits for it. */
    public void syncRunTargetHandler(Handler handler, final TaskCallback task) {
        Handler h = handler != null ? handler : mainHandler;
        if (h.getLooper() == Looper.myLooper()) {
            task.call();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = h.post(() -> {
            try {
                task.call();
            } finally {
                done.countDown();
            }
        });
        if (!posted) {
            return;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public <T> void dispatchEvent(Object key, EventCallback<T> callback) { asyncNotify(key, callback); }
}
