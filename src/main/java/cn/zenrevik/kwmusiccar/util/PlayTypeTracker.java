/*
 * Keeps two per-type counters in one shared instance, one for fresh starts and one for resumed
 * plays. The methods are synchronized, so concurrent callers never lose an increment.
 */
package cn.zenrevik.kwmusiccar.util;

import android.util.SparseIntArray;

import cn.zenrevik.base.log.KwLog;

/**
 * Counts the plays started and resumed per play type (1 music list, 4 book, ...), and logs each.
 */
public final class PlayTypeTracker {
    public static final PlayTypeTracker INSTANCE = new PlayTypeTracker();

    private final SparseIntArray started = new SparseIntArray();
    private final SparseIntArray continued = new SparseIntArray();

    private PlayTypeTracker() {
    }

    public synchronized void onStartPlay(int type) {
        // SparseIntArray.get gives 0 for an unseen type, so the first start of type 4 stores and
        // logs count 1.
        started.put(type, started.get(type) + 1);
        KwLog.logInfo("PlayTypeTracker", "start type:" + type + " count:" + started.get(type));
    }

    public synchronized void onContinuePlay(int type) {
        continued.put(type, continued.get(type) + 1);
        KwLog.logInfo("PlayTypeTracker", "continue type:" + type + " count:" + continued.get(type));
    }
}
