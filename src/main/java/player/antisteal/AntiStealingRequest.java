package player.antisteal;

import antistealresult.CacheFileQuality;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;

/**
 * Asks the server where a song may be fetched from (its anti-stealing URL); the answer goes to
 * the request's listener.
 */
public interface AntiStealingRequest<T extends CacheFileQuality> {
    /** What to ask for: the song, its quality (MusicQuality ordinal) and download type. */
    class AntiStealingParams {
        public Music music;
        public int quality;
        public int downType;
        public String extra;
        public String fileName;
    }

    void start(AntiStealingParams params);

    default void request(AntiStealingParams params) {
        start(params);
    }

    void cancel();

    boolean isRunning();

    HttpResult getResult();

    String getMessage();

    default HttpResult getHttpResult() {
        return getResult();
    }

    /** The URL asked, null before the request. */
    default String getUrl() {
        return null;
    }
}
