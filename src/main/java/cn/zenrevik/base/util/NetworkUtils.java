package cn.zenrevik.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.net.NetworkStateApi24Impl;
import event.EventBus;
import event.EventType;
import listener.CombinedPlayerListener;
import listener.NetworkListener;
import prefs.PreferenceHelper;

/** The device's network state, read from the system's connectivity service. */
public final class NetworkUtils {

    private static ConnectivityManager connectivity;
    private static NetworkStateApi24Impl watcher;

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork() {
        if (connectivity == null) {
            connectivity = (ConnectivityManager) App.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivity == null ? null : connectivity.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() { return isNetworkAvailable(); }
    public static boolean isConnected() { return isNetworkAvailable(); }
    public static boolean isNetworkConnected() { return isNetworkAvailable(); }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getNetType() { return getNetworkType(); }

    /** The user allows the network on Wi-Fi only, and this is not Wi-Fi. */
    public static boolean isOnlyWifiLimited() {
        return PreferenceHelper.getBoolean("", "audition_use_only_wifi_enable", false) && !isWifi();
    }

    /** No network, or only one that the user's Wi-Fi-only setting rules out. */
    public static boolean isNetworkRestricted() {
        return !isNetworkAvailable() || isOnlyWifiLimited();
    }

    /** The SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none. */
    public static int getOperatorType() {
        TelephonyManager tm = (TelephonyManager) App.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** Watches the network from the app's start: each change goes to the app observers and the network listeners. */
    public static void init(Context context) {
        watcher = new NetworkStateApi24Impl(info -> {
            EventBus.getInstance().post(EventType.NETWORK_STATE_CHANGED, new EventBus.EventCallback<CombinedPlayerListener>() {
                @Override
                public void call() {
                    ob.onPlayingChanged(info.isConnected(), info.isWifi());
                }
            });
            EventBus.getInstance().post(EventType.NETWORK, new EventBus.EventCallback<NetworkListener>() {
                @Override
                public void call() {
                    ob.onNetworkStateChanged(info.isConnected());
                }
            });
        });
        watcher.attach(context);
    }

    /** Drops the connectivity service held since the first query and stops the watcher (the app is exiting). */
    public static void release() {
        connectivity = null;
        if (watcher != null) {
            watcher.release();
        }
    }
}
