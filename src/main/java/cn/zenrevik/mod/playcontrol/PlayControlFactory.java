/*
 * Lazily builds one shared AdPlayControlImpl under a class lock and calls init on it exactly once.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.unkeep.mod.playcontrol.AdPlayControlImpl;

public class PlayControlFactory {
    private static PlayControl instance;

    public synchronized static PlayControl getInstance() {
        if (instance == null) {
            instance = new AdPlayControlImpl();
            instance.init();
        }
        return instance;
    }
}
