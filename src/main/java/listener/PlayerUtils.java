/*
 * A final class that holds one static helper taking a play-state listener and a Music.
 */
package listener;

import cn.zenrevik.base.bean.Music;

public final class PlayerUtils {
    public static void notifyMusic(PlayStateListener listener, Music music) {
    }
}
