package app.playcache;

import app.manager.ServiceHub;
import cn.zenrevik.base.log.KwLog;

/**
 * The play cache at exit: the songs cached while playing stay for the next start, so exit only
 * logs how much is kept.
 */
public final class PlayCacheManager {
    private static final PlayCacheManager INSTANCE = new PlayCacheManager();

    private PlayCacheManager() {
    }

    public static PlayCacheManager getInstance() {
        return INSTANCE;
    }

    public void onExit() {
        KwLog.logInfo("PlayCacheManager", "play cache kept: " + ServiceHub.getCacheMgr().getPlayCacheSize() + " bytes");
    }
}
