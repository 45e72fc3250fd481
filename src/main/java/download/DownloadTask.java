package download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadState;

/**
 * A song download: the song, its quality and where the download stands. id is the downloader's
 * task id while it runs.
 */
public class DownloadTask {
    public Music music;
    public DownloadState state = DownloadState.Waiting;
    public float progress;
    public MusicQuality quality;
    public int id = -1;
    public int bitrate;
    public float avgSpeed;
    /** The current speed, while it downloads. */
    public float speed;
    public long downloadTime;

    @Override
    public String toString() {
        return "DownloadTask{id=" + id + ", rid=" + (music == null ? 0 : music.rid) + ", state=" + state
                + ", progress=" + progress + ", quality=" + quality + '}';
    }
}
