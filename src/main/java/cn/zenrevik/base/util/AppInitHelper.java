package cn.zenrevik.base.util;

import android.content.Context;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * For entry points that can run before any page (a service started by the car or another app):
 * the app's SDKs are set up once, and only when the user has agreed to the privacy policy.
 */
public final class AppInitHelper {
    private AppInitHelper() {
    }

    public static void ensureInit(Context context) {
        KwApp app = KwApp.getInstance();
        if (app != null) {
            app.initAppSdk(app.isAppPrivacyAgreed());
        }
    }
}
