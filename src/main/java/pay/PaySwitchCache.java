/*
 * A process-wide holder for the latest PaySwitchInfo. update replaces the stored value, and get
 * returns null until the first update.
 */
package pay;

import model.PaySwitchInfo;

/**
 * The last pay-switch answer the server gave.
 */
public class PaySwitchCache {
    private static final PaySwitchCache INSTANCE = new PaySwitchCache();
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile PaySwitchInfo info;

    public static PaySwitchCache getInstance() {
        return INSTANCE;
    }

    public void update(PaySwitchInfo info) {
        this.info = info;
    }

    public PaySwitchInfo get() {
        return info;
    }
}
