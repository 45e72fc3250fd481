package holder;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import session.SessionManager;

/**
 * The play session: the cache and prefetch records the player writes while it plays. The records
 * that carry a song give the session's cached songs.
 */
public final class SessionHolder implements SessionManager {
    private static final SessionHolder INSTANCE = new SessionHolder();
    private final List<Object> records = new ArrayList<>();

    private SessionHolder() {
    }

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    public static Object getSession() {
        return INSTANCE;
    }

    public synchronized void add(Object cacheRecord) {
        records.add(cacheRecord);
    }

    public synchronized void save(Object prefetchRecord) {
        records.add(prefetchRecord);
    }

    /** The session's settings; it has none of its own. */
    public Object getConfig() {
        return null;
    }

    @Override
    public synchronized List<Music> getCacheMusics() {
        List<Music> musics = new ArrayList<>();
        for (Object r : records) {
            if (r instanceof Music) {
                musics.add((Music) r);
            }
        }
        return musics;
    }
}
