package app.songs;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.QualitySettings;

/**
 * Downloads a song in the play quality of the settings (through the download manager, which
 * checks the song's rights first).
 */
public final class DownloadHelper {
    private static final DownloadHelper instance = new DownloadHelper();

    public static DownloadHelper getInstance() {
        return instance;
    }

    public void download(Music music) {
        ServiceHub.getDownloadMgr().playMusic(music, QualitySettings.getPlayQuality(), false);
    }
}
