package event;

import cn.zenrevik.base.log.KwLog;

/**
 * Posted on the main thread once the application object is created, before the audiobook kit.
 */
public class AppEvent extends EventBus.TaskCallback {
    @Override
    public void call() {
        KwLog.logInfo("AppEvent", "application created");
    }
}
