package cn.zenrevik.base.util;

import cn.zenrevik.service.MainService;

/**
 * Work a system build starts with the process: the playback service, so that media keys and other
 * apps reach the player before any screen opens.
 */
public final class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();
    private boolean started;

    private BackgroundTasks() {
    }

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        MainService.startService();
    }
}
