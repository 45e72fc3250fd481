package crypto;

/**
 * The keys of the request and response encryption and the app's credentials. The values are the
 * project's placeholders (16 characters where an AES key or IV is expected); the local server
 * stand-in uses the same ones.
 */
public final class KeyProvider {
    private KeyProvider() {
    }

    public static String getKey() {
        return "YOUR_AES_KEY_16B";
    }

    public static String getIv() {
        return "YOUR_AES_IV_16BY";
    }

    public static String getUrlKey() {
        return "YOUR_URL_KEY_16B";
    }

    public static String getResponseKey() {
        return "YOUR_RESP_KEY_16";
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }
}
