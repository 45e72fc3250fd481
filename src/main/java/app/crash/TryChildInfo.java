package app.crash;

import android.app.Application;

import build.BuildInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.CrashHandler;

/**
 * The default crash-report set-up: the app's own CrashHandler writes the crash log and then hands
 * the crash to the handler that was installed before it.
 */
public class TryChildInfo implements ChargeResultWithMusics {
    private final BuildInfo buildInfo;

    public TryChildInfo(BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    @Override
    public void install(Application app) {
        KwLog.logInfo("TryChildInfo", "crash handler for " + buildInfo);
        CrashHandler.installHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }
}
