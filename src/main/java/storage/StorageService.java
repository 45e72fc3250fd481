package storage;

import feature.BaseUserFeature;

/**
 * The storage module of ManagerRegistry. Nothing is written to shared storage before the user
 * agrees to the privacy policy.
 */
public interface StorageService extends BaseUserFeature {
    void setPrivacyAgreed(boolean agreed);

    boolean isPrivacyAgreed();
}
