package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for permissions for an activity or fragment and hands the answer, which the host passes
 * back through {@link #dispatchPermissionResult}, to the {@link PermissionCallback} of the request.
 */
public final class ActivityResultDispatcher {

    private static final Map<Object, Map<Integer, PermissionCallback>> PENDING = new HashMap<>();

    private ActivityResultDispatcher() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * Asks the user for the permissions (host: an activity or a fragment); when all are granted
     * already, the callback's onSuccess runs at once.
     */
    public static void requestPermissions(Object host, int requestCode, String[] permissions, PermissionCallback callback) {
        Context context = host instanceof Fragment ? ((Fragment) host).getContext() : (Context) host;
        if (context != null && hasPermissions(context, permissions)) {
            callback.onSuccess(requestCode);
            return;
        }
        synchronized (PENDING) {
            Map<Integer, PermissionCallback> map = PENDING.get(host);
            if (map == null) {
                map = new HashMap<>();
                PENDING.put(host, map);
            }
            map.put(requestCode, callback);
        }
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) host, permissions, requestCode);
        }
    }

    /** The host's answer to a request: its callback hears success when every permission was granted. */
    public static void dispatchPermissionResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (PENDING) {
            Map<Integer, PermissionCallback> map = PENDING.get(host);
            callback = map == null ? null : map.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            callback.onSuccess(requestCode);
        } else {
            callback.onFail(requestCode, permissions, grantResults);
        }
    }

    /**
     * A result of an activity started for one. The pages ask only for permissions through this
     * class, so there is no result waiting here to hand on; the host's own code handles it.
     */
    public static void dispatchActivityResult(Object host, int requestCode, int resultCode, Intent data) {
    }

    /** Forgets the host's unanswered requests (it is going away). */
    public static void release(Object host) {
        synchronized (PENDING) {
            PENDING.remove(host);
        }
    }

    public static void unregister(Object host) {
        release(host);
    }
}
