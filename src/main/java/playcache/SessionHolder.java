package playcache;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.log.KwLog;

/**
 * The play-cache records of this run: files fetched while playing (add) or ahead of play (save).
 * A record for a path already held replaces the old one.
 */
public final class SessionHolder {
    private static final SessionHolder instance = new SessionHolder();
    private final List<CacheRecord> records = new ArrayList<>();

    public static SessionHolder getInstance() {
        return instance;
    }

    public synchronized void add(CacheRecord record) {
        if (record == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            String path = records.get(i).getPath();
            if (path != null && path.equals(record.getPath())) {
                records.set(i, record);
                return;
            }
        }
        records.add(record);
        KwLog.logInfo("SessionHolder", "cached " + record);
    }

    public void save(CacheRecord record) {
        add(record);
    }

    public synchronized List<CacheRecord> getRecords() {
        return new ArrayList<>(records);
    }
}
