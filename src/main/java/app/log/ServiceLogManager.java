/*
 * Runs one background Looper thread that handles all sending and cleanup of service logs, driven
 * by numbered messages to its handler. start2 starts the thread and registers enqueue with
 * EventBus as the ServiceLevelLog sender, so each new log becomes message 1: it is sent if the
 * network is up and saved to a file otherwise. Message 3 is a check that repeats every ten minutes
 * and also fires when playback starts; it queues the saved files as message 2, which resends them
 * and deletes each one that succeeds. Message 4 trims old files once when the thread starts.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineServiceLevelLog;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog;
import cn.zenrevik.base.util.NetworkUtils;

import java.util.List;

import player.listener.EmptyPlayerListener;
import event.EventBus;
import event.EventType;

/**
 * 启动一个worker来维护日志发送，和过期文件的清理
 */
public class ServiceLogManager {

    /**
     * The single worker for the process; as a Thread, it can be started only once.
     */
    private static LogThread worker = new LogThread();
    private static EmptyPlayerListener listener = new EmptyPlayerListener() {
        @Override
        public void onPlayingChanged(boolean isPlaying, boolean isFinished) {
            super.onPlayingChanged(isPlaying, isFinished);
            // Playback starting triggers an immediate check. Because a check removes pending
            // checks before rescheduling, this also restarts the ten-minute timer.
            if (isPlaying && worker.handler != null) {
                worker.handler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Called from the worker's check message, so the file listing runs on the worker thread.
     */
    static void flushOfflineLogs() {
        sendOfflineLogs();
    }

    /**
     * Exceptions from start, such as IllegalThreadStateException on a second start of the same
     * Thread, are swallowed so that the observers are still attached.
     */
    public static void start2() {
        try {
            worker.start();
        } catch (Exception ex) {

        }
        EventBus.getInstance().attachObserver(EventType.PLAYER, listener);
        EventBus.getInstance().attach(ServiceLevelLog.SENDER, sender);
    }

    private static final ServiceLevelLog.Sender sender = ServiceLogManager::enqueue;

    /**
     * Returns false, without saving the log, while the worker's handler is not yet set. Otherwise
     * the log is handed to the worker and sent later.
     */
    public static boolean enqueue(ServiceLevelLog obj) {
        if (worker.handler != null) {
            Message msg = worker.handler.obtainMessage();
            msg.what = 1;
            msg.obj = obj;
            worker.handler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * Lists files on the calling thread and hands them over as a single message 2 batch. Nothing
     * is queued when there is no live file or the handler is not ready.
     */
    private static void sendOfflineLogs() {
        if (!LogFileManager.hasOfflineLogs()) {
            return;
        }
        if (worker.handler != null) {
            //添加到发送队列
            List<OfflineServiceLevelLog> offlineLogs = LogFileManager.getOfflineLogs();
            if (offlineLogs != null) {
                Message msg = worker.handler.obtainMessage();
                msg.what = 2;
                msg.obj = offlineLogs;
                worker.handler.sendMessage(msg);
            }
        }
    }

    private static class LogThread extends Thread {

        /**
         * Set when run begins and cleared after the loop ends; start checks it to refuse a second
         * start.
         */
        boolean running = false;

        /**
         * Assigned on the worker thread after Looper.prepare; volatile so that threads calling
         * enqueue see the assignment.
         */
        private volatile Handler handler = null;

        LogThread() {
            super("ServiceLogThread");
        }

        @Override
        public void run() {
            running = true;
            Looper.prepare();
            Handler inter = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case -1: {
                            KwLog.logInfo("ServiceLog", "[" + currentThread().getName() + "] exit");
                            // -1 only cancels the pending check; the looper keeps running.
                            removeMessages(3);
                        }
                        break;
                        case 1: {
                            KwLog.logInfo("ServiceLog", "[" + currentThread().getName() + "] send log");
                            ServiceLevelLog obj = (ServiceLevelLog) msg.obj;
                            boolean isSend = false;
                            if (NetworkUtils.isNetworkAvailable()) {
                                isSend = LogSender.sendLog(obj);
                            }
                            KwLog.logInfo("ServiceLog", "isSend: " + isSend);
                            // Logs that failed to send, including those skipped because no network
                            // was available, are written to disk for the offline path.
                            if (!isSend) {
                                LogFileManager.saveLog(obj);
                            }
                        }
                        break;
                        case 2: {
                            KwLog.logInfo("ServiceLog", "[" + currentThread().getName() + "] send offline log");
                            List<OfflineServiceLevelLog> logs = (List<OfflineServiceLevelLog>) msg.obj;
                            if (logs != null) {
                                for (OfflineServiceLevelLog log : logs) {
                                    boolean isOfflineSend = false;
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        isOfflineSend = LogSender.sendLog(log);
                                    }
                                    KwLog.logInfo("ServiceLog", "isOfflineSend: " + isOfflineSend);
                                    // Only a file that was sent is deleted; the others stay and
                                    // are retried at the next check.
                                    if (isOfflineSend) {
                                        LogFileManager.deleteLogFile(log);
                                    }
                                }
                            }
                        }
                        break;
                        case 3:
                            KwLog.logInfo("ServiceLog", "[" + currentThread().getName() + "] check");
                            if (NetworkUtils.isNetworkAvailable()) {
                                ServiceLogManager.flushOfflineLogs();
                            }
                            // Removing first leaves exactly one pending check, even when this
                            // check was triggered early by playback.
                            removeMessages(3);
                            handler.sendEmptyMessageDelayed(3, 10 * 60 * 1000L);
                            break;
                        case 4:
                            KwLog.logInfo("ServiceLog", "[" + currentThread().getName() + "] clean");
                            LogFileManager.trimLogFiles();
                            break;
                        default:
                            break;
                    }

                }
            };
            handler = inter;
            // The first check runs before the trim, and the message 2 it queues lands behind
            // message 4, so the trim runs before that first batch is sent.
            handler.sendEmptyMessage(3);
            handler.sendEmptyMessage(4);
            Looper.loop();
            running = false;
        }

        @Override
        public synchronized void start() {
            // Reads the static worker's flag, which is set only once run begins. Thread.start on a
            // thread that has already started throws IllegalThreadStateException, which start2
            // catches.
            if (!worker.running) {
                super.start();
            } else {
                LogHelper.error("ServiceLogThread", "Thread is running");
            }
        }
    }

}
