package cn.zenrevik.base;

import android.app.Application;
import android.app.Notification;

import cn.zenrevik.base.log.KwLog;

/**
 * Base of the process-wide application. It either is the Android Application itself or wraps a
 * host Application handed to its constructor; getSysApp returns the one that Android runs.
 */
public abstract class BaseKuwoApp extends Application {

    private Application sysApp;

    public BaseKuwoApp() {
    }

    public BaseKuwoApp(Application context) {
        this.sysApp = context;
    }

    public Application getSysApp() {
        return sysApp != null ? sysApp : this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KwLog.logInfo("BaseKuwoApp", "onCreate");
    }

    /** Whether the player runs in the app's own process instead of its own one. */
    public boolean isUseSingleProcess() {
        return false;
    }

    public abstract void exitApp();

    public abstract Notification getNotification();

    public abstract String getCarVinCode();

    public abstract String getMainProcessName();

    public abstract boolean isStartServiceInForeground();

    public abstract boolean isDebugServer();
}
