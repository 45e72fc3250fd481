/*
 * Holds API credentials in static fields. Each setter updates its field and persists the value
 * through PreferenceStore. The getters return only the in-memory field and never read the store
 * back.
 */
package cn.zenrevik.base.util;

import config.PreferenceStore;

public class ApiCredentials {
    private static String signKey = "YOUR_SIGN_KEY";

    private static String alisaKey;

    private static String appId;

    public static String getAlisaKey() {
        return alisaKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getSignKey() {
        return signKey;
    }

    public static void setAlisaKey(String alisaKey) {
        ApiCredentials.alisaKey = alisaKey;
        PreferenceStore.setString("", "alisaKey", alisaKey, false);
    }

    public static void setAppId(String appId) {
        ApiCredentials.appId = appId;
        PreferenceStore.setString("", "appId", appId, false);
    }

    /**
     * The app key is only persisted, since no field holds it; BasicRequestParams.signParams reads
     * it back from the store under the same "appKey" name.
     */
    public static void setAppKey(String appKey) {
        PreferenceStore.setString("", "appKey", appKey, false);

    }

}
