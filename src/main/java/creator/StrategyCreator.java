package creator;

import cn.zenrevik.service.DownloadProxy;
import strategy.TaskFactory;
import strategy.TaskHandle;

/**
 * Makes the file strategy of a download type given by its ordinal (CacheTaskInfo.getStrategyType).
 */
public final class StrategyCreator {
    private StrategyCreator() {
    }

    public static TaskHandle create(int strategyType) {
        DownloadProxy.DownType[] types = DownloadProxy.DownType.values();
        return TaskFactory.create(strategyType >= 0 && strategyType < types.length ? types[strategyType]
                : DownloadProxy.DownType.PLAY);
    }
}
