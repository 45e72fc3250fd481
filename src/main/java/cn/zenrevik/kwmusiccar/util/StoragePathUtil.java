package cn.zenrevik.kwmusiccar.util;

import android.os.Environment;

import cn.zenrevik.application.App;

/**
 * Default storage folders of the app: 1 is the music folder on the shared external storage, any
 * other type the app's own files folder.
 */
public final class StoragePathUtil {
    public static final int TYPE_EXTERNAL = 1;

    private StoragePathUtil() {
    }

    public static String getDefaultPath(int type) {
        if (type == TYPE_EXTERNAL) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/KwMusicCar/";
        }
        return App.getApplication().getFilesDir().getAbsolutePath();
    }
}
