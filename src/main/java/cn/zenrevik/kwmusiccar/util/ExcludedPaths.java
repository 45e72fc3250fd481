/*
 * Builds, on first use, one shared list of filesystem paths to exclude. The list holds fixed
 * system roots, app folders under the storage path that PathUtils.getStoragePath(0) returns, and
 * several more storage paths from PathUtils. getExcludedPaths fills the list once and then returns
 * the same list on every call. addExcludedPath removes one trailing slash before adding each
 * entry. If storage path 0 is empty, only "/mnt/shell" is added. Later calls then see a non-empty
 * list and return it without adding the remaining entries.
 */
package cn.zenrevik.kwmusiccar.util;

import android.text.TextUtils;

import cn.zenrevik.base.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class ExcludedPaths {
    /**
     * Filled lazily and handed out directly, so callers share this one mutable instance and any
     * change they make is seen by later calls.
     */
    private static List<String> paths = new ArrayList<>();

    /**
     * Removes one trailing "/" only, so "a//" becomes "a/". The path must be non-null, since
     * endsWith is called on it.
     */
    private static void addExcludedPath(String path) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        paths.add(path);
    }

    public static List<String> getExcludedPaths() {

        // already filled on an earlier call
        if (paths != null && !paths.isEmpty()) {
            return paths;
        }

        addExcludedPath("/mnt/shell");

        String volume;


        // The prefix is joined to folder names with no separator added, so it must end in "/":
        // "/sdcard/" + "DCIM" gives "/sdcard/DCIM".
        String storagePath = PathUtils.getStoragePath(0);
        if (TextUtils.isEmpty(storagePath)) {
            return paths;
        }

        volume = storagePath;
        addExcludedPath(volume + "DCIM");
        addExcludedPath(volume + "LOST.DIR");
        addExcludedPath(volume + "mediaringtone");
        addExcludedPath(volume + "91PandaReader");
        addExcludedPath(volume + "CamScanner");
        addExcludedPath(volume + "NengApps");
        addExcludedPath(volume + "RMS");
        addExcludedPath(volume + "YYFarm");
        addExcludedPath(volume + "bugtogo");
        addExcludedPath(volume + "byread");
        addExcludedPath(volume + "cardiotrainer");
        addExcludedPath(volume + "gameloft");
        addExcludedPath(volume + "goweatherlog");
        addExcludedPath(volume + "tencehnt");
        addExcludedPath(volume + "tigermap");
        addExcludedPath(volume + "viva2");
        addExcludedPath(volume + "droidhen");
        addExcludedPath(volume + "iReader");
        addExcludedPath(volume + "openfeint");
        // The trailing slash is stripped by addExcludedPath, so this is stored as the prefix
        // followed by "Tencent".
        addExcludedPath(volume + "Tencent/");
        addExcludedPath(volume + "netease/vopen");
        addExcludedPath(volume + "Mstore/TempImage");
        addExcludedPath(volume + "DUOMIcache");
        addExcludedPath(volume + "Mstore/TempImage");
        addExcludedPath(volume + "Recorder");
        addExcludedPath(volume + "Ringtones");
        addExcludedPath(volume + "MIUI/ringtone");
        addExcludedPath(volume + "iflytek");


        // Absolute roots that are added whatever the storage prefix is.
        addExcludedPath("/storage_int");
        addExcludedPath("/cache");
        addExcludedPath("/config");
        addExcludedPath("/data");
        addExcludedPath("/dev");
        addExcludedPath("/etc");
        addExcludedPath("/init");
        addExcludedPath("/proc");
        addExcludedPath("/sys");
        addExcludedPath("/system");
        addExcludedPath("/tmp");
        addExcludedPath("/root");
        addExcludedPath("/sbin");


        // Each result goes through addExcludedPath, so one trailing slash is removed from it as
        // well.
        addExcludedPath(PathUtils.getStoragePath(7));
        addExcludedPath(PathUtils.getStoragePath(3));
        addExcludedPath(PathUtils.getStoragePath(16));
        addExcludedPath(PathUtils.getStoragePath(4));
        addExcludedPath(PathUtils.getStoragePath(6));
        addExcludedPath(PathUtils.getStoragePath(8));
        addExcludedPath(PathUtils.getStoragePath(14));
        addExcludedPath(PathUtils.getStoragePath(11));
        addExcludedPath(PathUtils.getStoragePath(13));

        return paths;
    }
}
