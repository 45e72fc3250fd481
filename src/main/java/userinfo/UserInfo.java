/*
 * Static getters collect the values an upload carries. The uid, session id and user name come from
 * UserInfoHelper, the device id and app uid from DeviceUtils, the IP from ChargeResultWithMusics,
 * and the device name from Build.
 */
package userinfo;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import charge.ChargeResultWithMusics;

import android.os.Build;

/**
 * The account and device values a feedback upload carries.
 */
public final class UserInfo {
    private UserInfo() {
    }

    public static String getUid() {
        return String.valueOf(UserInfoHelper.getUserInfo().getUid());
    }

    public static String getCid() {
        return DeviceUtils.fetchDeviceId();
    }

    public static String getAppUid() {
        return DeviceUtils.getAppUid();
    }

    public static String getIp() {
        return ChargeResultWithMusics.ip;
    }

    public static String getUname() {
        cn.zenrevik.base.bean.UserInfo info = UserInfoHelper.getUserInfo();
        // A null user name becomes "" so the upload never carries the text "null"; getLoginId does
        // the same for the sid.
        return info.getUserName() == null ? "" : info.getUserName();
    }

    public static String getLoginId() {
        String sid = UserInfoHelper.getUserInfo().getSid();
        return sid == null ? "" : sid;
    }

    public static String getDevice() {
        // Manufacturer and model are joined by one space, e.g. "Maker ModelX".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
