/*
 * Keeps the privacy flag in memory only; it starts false, and init and release leave it alone.
 */
package storage;

public class StorageServiceImpl implements StorageService {
    /**
     * Volatile, so a flag set on one thread is seen by reads on others.
     */
    private volatile boolean privacyAgreed;

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
    }

    @Override
    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
