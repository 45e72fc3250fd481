/*
 * Pauses or stops playback according to a numeric type: 1 and 4 use the player control, and 5 uses
 * TingShuPlayHelper together with the player events.
 */
package cn.zenrevik.kwmusiccar.util;

import app.manager.ServiceHub;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;

public final class PlaybackControlUtil {
    public static final PlaybackControlUtil INSTANCE = new PlaybackControlUtil();

    private PlaybackControlUtil() {
    }

    /**
     * 暂停播放器
     */
    public final void pausePlayback(int type) {
        // Any type other than 1, 4 or 5 does nothing here.
        if (type == 1 || type == 4) {
            ServiceHub.getPlayerControl().pause();
        } else if (type == 5) {
            TingShuPlayHelper.getInstance().pause3();
            ServiceHub.getPlayerEvents().pause();

        }
    }

    /**
     * 停止播放器
     */
    public final void stopPlayback(int type) {
        if (type == 1 || type == 4) {
            ServiceHub.getPlayerControl().stop();
        } else if (type == 5) {
            // Releases the helper rather than pausing it, before the player events are stopped.
            TingShuPlayHelper.getInstance().release();
            ServiceHub.getPlayerEvents().stop();

        }
    }
}
