/*
 * Polls registered timeout listeners about every 500 ms on a handler thread and calls onTimeout on
 * those whose time is up. register lazily creates a ThreadMessageHandler whose callback gives its
 * Handler to the single TimeoutScheduler and starts polling. Each pass of the scheduler checks the
 * listeners, drops those that fired or are not alive, and posts itself again. Listeners are held
 * by SoftReference, so one with no other strong reference may be cleared and dropped without a
 * callback. Listeners added before the Handler exists are kept and checked once polling starts.
 */
package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.SystemClock;

import cn.zenrevik.base.log.KwLog;

import threading.ThreadMessageHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 这个是用来给一个请求核数据类加入监听，超过时间后通过接口这个那个可以自主的处理，比如关闭等,
 */
public class TimeoutUtils {

    public interface TimeoutListener {
        public void onTimeout();                //超时回调

        public long getTimeoutMs();             //超时的时间

        public long getStartTime();             //开始的时间，用来判断超时

        public boolean isAlive();
    }

    /**
     * 这个只跑一个，定时检查所有监听
     */
    private static class TimeoutScheduler implements Runnable {
        private final List<SoftReference<TimeoutListener>> listeners = Collections
                .synchronizedList(new ArrayList<SoftReference<TimeoutListener>>());
        private Handler handler;
        private volatile boolean running = false;

        private List<SoftReference<TimeoutListener>> getListeners() {
            return listeners;
        }


        /**
         * A null task counts as timed out. The comparison is >=, so a listener started at 1000
         * with a 500 ms limit fires on the first check at 1500 or later.
         */
        private boolean isTimedOut(long currentTime, TimeoutListener task) {
            if (task == null) {
                return true;
            }
            long limit = task.getTimeoutMs();
            long startTime = task.getStartTime();
            return currentTime - startTime >= limit;
        }

        /**
         * Returns false while no Handler has been set. The result is stored in running, so a later
         * addListener tries again to start the loop.
         */
        private boolean schedule(int pMsDelay) {
            boolean result;
            Handler h = getHandler();
            if (h != null) {
                h.postDelayed(this, pMsDelay);
                result = true;
            } else {
                KwLog.logInfo("TimeoutUtils", "post handler is null");
                result = false;
            }
            return result;
        }

        public void addListener(TimeoutListener listener) {
            // Null listeners and listeners with a non-positive timeout are rejected, since they
            // could never be checked meaningfully.
            if (listener == null || listener.getTimeoutMs() <= 0) {
                KwLog.logWarn("TimeoutUtils", "addListener fail listener: " + listener);
                return;
            }
            List<SoftReference<TimeoutListener>> ls = getListeners();
            if (ls != null) {
                ls.add(new SoftReference<TimeoutListener>(listener));
                KwLog.logInfo("TimeoutUtils", "addListener: " + listener);
                // The loop is started from here only when it is not already running, so repeated
                // additions post no extra polling runs from this path.
                if (!isRunning()) {
                    running = schedule(500);
                }
            }
        }

        public Handler getHandler() {
            return handler;
        }

        public boolean isRunning() {
            return running;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            running = true;
            List<SoftReference<TimeoutListener>> lists = getListeners();
            if (lists != null && !lists.isEmpty()) {
                long currentTime = SystemClock.elapsedRealtime();
                // The list is walked backwards so removals do not shift entries not yet visited. A
                // listener is removed after it fires, so the loop does not call it again.
                // Listeners whose reference was cleared or that report not alive are removed
                // without a callback.
                for (int i = lists.size() - 1; i >= 0; --i) {
                    SoftReference<TimeoutListener> softReference = lists.get(i);
                    TimeoutListener task = null;
                    if (softReference != null) {
                        task = softReference.get();
                    }
                    if (task != null && task.isAlive()) {
                        if (isTimedOut(currentTime, task)) {
                            KwLog.logInfo("TimeoutUtils", "onTimeoutListener: " + task + " onTimeout");
                            task.onTimeout();
                            lists.remove(softReference);
                        }
                    } else {
                        lists.remove(softReference);
                        KwLog.logInfo("TimeoutUtils", "onTimeoutListener: " + task + " not alive");
                    }
                }
            }
            // The scheduler posts itself after every pass, even when the list is empty, so polling
            // continues for as long as the Handler exists.
            running = schedule(500);
        }
    }

    private static final TimeoutUtils INSTANCE = new TimeoutUtils();
    private volatile ThreadMessageHandler handler;
    private final TimeoutScheduler scheduler = new TimeoutScheduler();


    public static TimeoutUtils getInstance() {
        return INSTANCE;
    }

    private TimeoutUtils() {
    }

    private TimeoutScheduler getScheduler() {
        return scheduler;
    }

    private void onHandlerMessage(ThreadMessageHandler message) {
        TimeoutScheduler scheduler = getScheduler();
        if (scheduler != null) {
            scheduler.setHandler(message.getHandler());
            scheduler.schedule(500);
        }
    }

    /**
     * Double-checked creation: the volatile field and the lock on the scheduler stop concurrent
     * first calls from creating two handlers. The callback runs onHandlerMessage, which gives the
     * scheduler its Handler and starts polling.
     */
    public void ensureHandler() {
        if (handler == null) {
            TimeoutScheduler scheduler = getScheduler();
            synchronized (scheduler) {
                if (handler == null) {
                    handler = new ThreadMessageHandler("TimeoutUtils",
                            message -> onHandlerMessage(message));
                }
            }
        }
    }

    /**
     * 注册一个超时的监听，
     */
    public void register(TimeoutListener listener) {
        ensureHandler();
        scheduler.addListener(listener);
    }
}
