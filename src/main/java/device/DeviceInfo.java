package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import cn.zenrevik.base.util.CryptoUtils;

/**
 * The device's id for the servers ("q36"): a hash of the device's Android id, made once the user
 * has agreed to the privacy policy ({@link #init}); empty before.
 */
public final class DeviceInfo {

    private static volatile String q36 = "";

    private DeviceInfo() {
    }

    @SuppressLint("HardwareIds")
    public static void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        q36 = CryptoUtils.hash(androidId == null ? context.getPackageName() : androidId);
    }

    public static String getQ36() {
        return q36;
    }

    public static String getDeviceInfo() {
        return q36;
    }
}
