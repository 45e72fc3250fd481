/*
 * Activity code fetches one shared AdvertisementHelper through getInstance and calls its hooks at
 * the matching create, configuration, window, intent and stop moments; an implementation overrides
 * only the hooks it needs, and every other hook stays a no-op.
 */
package app.command;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Activity hooks of the shell (ads, window modes). The defaults do nothing.
 */
public interface AdvertisementHelper {
    default void onPreCreate(Activity activity, Bundle savedInstanceState) {
    }

    default void onPostCreate(Activity activity, Bundle savedInstanceState) {
    }

    default void onCreateComplete(Activity activity, Bundle savedInstanceState) {
    }

    default void onLateInit(Activity activity, Bundle savedInstanceState) {
    }

    default void onConfigChanged(Activity activity, Configuration newConfig) {
    }

    default void onAttached(Activity activity) {
    }

    default void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params) {
    }

    default void onNewIntent(Activity activity, Intent intent) {
    }

    default void onMultiWindowChanged(Activity activity, boolean isInMultiWindowMode, Configuration newConfig) {
    }

    default void onActivityStart(Activity activity) {
    }

    default void onActivityStop(Activity activity) {
    }

    default void onActivityDestroy(Activity activity) {
    }

    default void onSpeedLockRequested(Activity activity) {
    }

    default void applyThemeMode(Activity activity, boolean deepMode) {
    }

    default void updatePlayBar(Activity activity, boolean show) {
    }

    /**
     * Always returns the same object: Holder's static field is built once, when Holder is first
     * used, and JVM class initialisation makes that single build thread-safe.
     */
    static AdvertisementHelper getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        /**
         * An anonymous implementation that overrides nothing, so every hook above keeps its empty
         * default body.
         */
        static final AdvertisementHelper INSTANCE = new AdvertisementHelper() {
        };
    }
}
