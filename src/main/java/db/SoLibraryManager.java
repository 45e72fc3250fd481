package db;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library that the app keeps in its own files ("lib/lib&lt;name&gt;.so") rather than
 * in the APK, as the fallback when the system can't find it.
 */
public final class SoLibraryManager {

    private static final SoLibraryManager INSTANCE = new SoLibraryManager();

    public interface LoadCallback {
        void onSuccess();

        void onFailure(Throwable th);
    }

    private SoLibraryManager() {
    }

    public static SoLibraryManager getInstance() {
        return INSTANCE;
    }

    public void loadLibrary(Context context, String name, LoadCallback callback) {
        File so = new File(new File(context.getFilesDir(), "lib"), "lib" + name + ".so");
        try {
            if (!so.isFile()) {
                throw new UnsatisfiedLinkError("no " + so);
            }
            System.load(so.getAbsolutePath());
            callback.onSuccess();
        } catch (Throwable th) {
            callback.onFailure(th);
        }
    }
}
