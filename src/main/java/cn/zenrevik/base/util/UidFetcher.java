package cn.zenrevik.base.util;

import android.text.TextUtils;

import config.PreferenceStore;

/** Gives the app its uid (the "appuid" stored in appconfig) when none is stored: the install's persisted id. */
final class UidFetcher {

    private UidFetcher() {
    }

    static void fetch(String appUid) {
        if (TextUtils.isEmpty(appUid) || "0".equals(appUid)) {
            PreferenceStore.putString("appconfig", "appuid", DeviceUtils.getAndroidId(), false);
        }
    }
}
