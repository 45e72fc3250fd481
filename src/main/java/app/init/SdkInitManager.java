/*
 * Starts device-info initialisation once the user agrees to the privacy policy, but only when the
 * app is set to initialise SDKs on user confirmation; otherwise grant callbacks are logged and
 * dropped. Lists of grants are fed one by one through the single-grant check.
 */
package app.init;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import device.DeviceInfo;

import java.util.List;

public class SdkInitManager {
    private static final String TAG = "SDKInitManager";
    /**
     * Evaluated once when the class loads, so changing the setting later has no effect in the
     * running process.
     */
    private static final boolean initOnConfirm = AppUtils.isInitSdkWhenUserConfirm();

    public static void onPermissionGranted(String permission) {
        if (!initOnConfirm) {
            KwLog.logWarn(TAG, "[onPermissionGranted] isInitSDKWhenUserConfirm is false");
            return;
        }
        KwLog.logInfo(TAG, "[onPermissionGranted] permission: " + permission);
        if (permission == null) {
            return;
        }

        if (permission.equals("cn.zenrevik.car.permission.PRIVACY_POLICY_AGREED")) {
            onPrivacyPolicyAgreed();
        }
    }

    public static void onPermissionsGranted(List<String> permissions) {
        if (!initOnConfirm) {
            KwLog.logWarn(TAG, "[onPermissionGranted] list isInitSDKWhenUserConfirm is false");
            return;
        }

        if (permissions == null || permissions.isEmpty()) {
            KwLog.logWarn(TAG, "[onPermissionGranted] permissions is null or empty");
            return;
        }

        // Each entry re-checks the flag, and null entries are skipped in onPermissionGranted.
        for (String permission : permissions) {
            onPermissionGranted(permission);
        }
    }

    public static void onPrivacyPolicyAgreed() {
        KwLog.logInfo(TAG, "[onPrivacyPolicyAgreed]");

        DeviceInfo.init(App.getApplication());
    }
}
