package crash;

import java.util.ArrayList;
import java.util.List;

/**
 * The last crash logs seen in this process (at most 20), kept in memory.
 */
public final class CrashLogCache {
    private static final int MAX = 20;
    private static final List<String> logs = new ArrayList<>();

    private CrashLogCache() {
    }

    public static synchronized void append(String type, String message) {
        if (logs.size() >= MAX) {
            logs.remove(0);
        }
        logs.add(type + ": " + message);
    }

    public static synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public static synchronized void clear() {
        logs.clear();
    }
}
