package sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device id and app version that the SDK side sends with its requests.
 */
public final class SdkInitializer {
    private static final String PREFS = "sdk_config";

    private SdkInitializer() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString("device_id", deviceId).apply();
    }

    public static void setAppVersion(Context context, String appVersion) {
        prefs(context).edit().putString("app_version", appVersion).apply();
    }
}
