package app.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * One charge query: the musics asked about, the quality, the action ("play" or "download"), where
 * it came from, and whether the musics are vinyl items (asked through the vinyl limited-free
 * service). The answer is written into the musics' auth info.
 */
public class AudioBookQuery {
    /** What the query is for: playing one song, or downloading (one, picked, or automatic). */
    public enum OperationType {
        SINGLE_LISTEN, SINGLE_DOWNLOAD, MUSIC_CLICK_DOWNLOAD, MUSIC_AUTO_DOWNLOAD
    }

    private final List<Music> musics;
    private final DownloadProxy.Quality quality;
    private final String action;
    private final String source;
    private final OperationType operationType;
    private final boolean vinyl;

    public AudioBookQuery(List<Music> musics, DownloadProxy.Quality quality, String action, String source,
                          OperationType operationType, boolean vinyl) {
        this.musics = musics;
        this.quality = quality;
        this.action = action;
        this.source = source;
        this.operationType = operationType;
        this.vinyl = vinyl;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public List<Music> getMusicList() {
        return musics;
    }

    public DownloadProxy.Quality getQuality() {
        return quality;
    }

    public DownloadProxy.Quality getPlayQuality() {
        return quality;
    }

    public String getAction() {
        return action;
    }

    public String getSource() {
        return source;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public boolean isVinyl() {
        return vinyl;
    }

    /**
     * A vinyl query is answered only with pass or NEED_VIP (its limited-free state), so a vinyl
     * query that succeeds has passed; any other query leaves the decision to the auth info.
     */
    public boolean isPassed() {
        return vinyl;
    }
}
