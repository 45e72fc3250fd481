package player;

import app.manager.ServiceHub;
import cn.zenrevik.mod.playcontrol.PlayControl;

/**
 * Short way to the music player for the app shell.
 */
public final class PlayerHub {
    private PlayerHub() {
    }

    public static PlayControl getPlayControl() {
        return ServiceHub.getPlayerEvents();
    }
}
