package session;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * The songs of the current play session that are in the play cache.
 */
public interface SessionManager {
    List<Music> getCacheMusics();
}
