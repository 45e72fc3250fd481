/*
 * Lazily builds one shared FmPlayControl on the first call, choosing the empty implementation when
 * FM is disabled, and runs init on it once.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.util.AppUtils;

@Deprecated
public class PlayControlManager {
    private static FmPlayControl instance;

    public static synchronized FmPlayControl getInstance() {
        if (instance == null) {
            if (AppUtils.isFmDisabled()) {
                instance = new EmptyFmPlayControl();
            } else {
                instance = new FmPlayController();
            }
            instance.init();
        }
        return instance;
    }
}
