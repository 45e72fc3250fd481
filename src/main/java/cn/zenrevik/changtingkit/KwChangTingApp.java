/*
 * Ties the kit's lifetime to the app object it is given. onCreate initialises the
 * RecentDataManager singleton with that application and exitApp releases it, so onCreate must run
 * before the recent-data code is used.
 */
package cn.zenrevik.changtingkit;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.log.KwLog;
import recent.RecentDataManager;

/**
 * The audiobook kit inside the app: started from KwApp.initApp, stopped on exit.
 */
public class KwChangTingApp {
    private static final String TAG = "KwChangTingApp";
    private final BaseKuwoApp application;

    public KwChangTingApp(BaseKuwoApp application) {
        this.application = application;
    }

    public BaseKuwoApp getApplication() {
        return application;
    }

    public void onCreate() {
        KwLog.logInfo(TAG, "onCreate");
        RecentDataManager.getInstance().init(application);
    }

    public void exitApp() {
        KwLog.logInfo(TAG, "exitApp");
        RecentDataManager.getInstance().release();
    }
}
