package modmgr;

import app.manager.ServiceHub;
import cn.zenrevik.mod.playcontrol.PlayControl;

/**
 * The music player as the play controller's modules reach it.
 */
public final class MusicPlayProxy {
    private MusicPlayProxy() {
    }

    public static PlayControl getInstance() {
        return ServiceHub.getPlayerEvents();
    }
}
