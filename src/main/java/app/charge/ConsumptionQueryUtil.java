package app.charge;

import java.util.HashSet;
import java.util.Set;

import prefs.PreferenceHelper;

/**
 * The songs the signed-in user bought one by one, as the billing side recorded them (song ids,
 * comma separated, under vip/consumed_ids). Nothing counts as bought until it is recorded there.
 */
public final class ConsumptionQueryUtil {
    private static final ConsumptionQueryUtil INSTANCE = new ConsumptionQueryUtil();
    private final Set<Long> consumed = new HashSet<>();
    private boolean loaded;

    private ConsumptionQueryUtil() {
    }

    public static ConsumptionQueryUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the record again when forced or not read yet.
     */
    public synchronized void loadData(boolean force) {
        if (loaded && !force) {
            return;
        }
        loaded = true;
        consumed.clear();
        for (String id : PreferenceHelper.getString("vip", "consumed_ids", "").split(",")) {
            try {
                consumed.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // empty or not an id
            }
        }
    }

    public synchronized boolean isConsumed(long rid) {
        loadData(false);
        return consumed.contains(rid);
    }
}
