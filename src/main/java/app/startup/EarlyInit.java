package app.startup;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ProcessUtils;

/**
 * The first step of App.onCreate, before preferences exist: it records which process starts.
 */
public final class EarlyInit {
    private EarlyInit() {
    }

    public static void init() {
        KwLog.logInfo("EarlyInit", "process " + ProcessUtils.getProcessName());
    }
}
