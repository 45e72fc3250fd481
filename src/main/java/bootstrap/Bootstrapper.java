package bootstrap;

import cn.zenrevik.base.log.KwLog;

/**
 * Runs while ServiceHub's class initialiser builds the eager managers; it logs that they exist.
 */
public final class Bootstrapper {
    public Bootstrapper() {
        KwLog.logInfo("Bootstrapper", "service hub ready");
    }
}
