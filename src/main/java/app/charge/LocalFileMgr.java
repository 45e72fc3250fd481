package app.charge;

import cn.zenrevik.base.bean.Music;
import prefs.PreferenceHelper;

/**
 * Where downloaded songs lie on this device (song id to file, under the "local_files"
 * preferences).
 */
public final class LocalFileMgr {
    private static final LocalFileMgr INSTANCE = new LocalFileMgr();

    private LocalFileMgr() {
    }

    public static LocalFileMgr getInstance() {
        return INSTANCE;
    }

    public void addDownloadedMusic(Music music) {
        if (music == null || music.filePath == null) {
            return;
        }
        PreferenceHelper.putString("local_files", String.valueOf(music.rid), music.filePath, false);
    }

}
