/*
 * Loads native libraries by name, first through System.loadLibrary and, when that throws, through
 * SoLibraryManager. Failures are logged rather than thrown.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import db.SoLibraryManager;

public class NativeLibraryLoader {

    /**
     * Loads in this fixed order and ignores each result, so one failure does not stop the rest.
     */
    public static void loadAllLibraries() {
        loadLibrary("kwffmpeg");
        loadLibrary("kwsdl");
        loadLibrary("kwplayer");
        loadLibrary("kwffutil");
        loadLibrary("music3d");
        loadLibrary("openal");
        loadLibrary("openalwrapper");
    }

    /** Loads via System.loadLibrary, falling back to SoLibraryManager. */
    public static boolean loadLibrary(String libName) {
        // A one-element array lets the anonymous callback write the outcome. The returned value
        // reflects the callback only if it runs before SoLibraryManager.loadLibrary returns.
        final boolean[] result = {false};
        try {
            System.loadLibrary(libName);
            result[0] = true;
        } catch (Throwable e) {
            KwLog.logError("KwLibLoadUtils", " m:loadLibrary1 " + e.getMessage());
            try {
                SoLibraryManager.getInstance().loadLibrary(App.getApplication(), libName, new SoLibraryManager.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        result[0] = true;
                    }

                    @Override
                    public void onFailure(Throwable th) {
                        result[0] = false;
                    }
                });
            } catch (Throwable th) {
                result[0] = false;
                KwLog.logError("KwLibLoadUtils", " m:loadLibrary2 " + th.getMessage());
            }
        }
        // Any path that ends without success, including a callback that has not yet run, logs a
        // warning.
        if (!result[0]) {
            KwLog.logWarn("KwLibLoadUtils", "[loadLibrary] " + libName + " load fail !!!");
        }
        return result[0];
    }
}
