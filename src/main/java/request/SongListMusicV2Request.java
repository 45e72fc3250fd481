/*
 * Describes the request for one page of a song list's songs. The constructor fixes the WBD host
 * and the path, and the setters store the song-list id and digest. createParser passes this
 * request itself to a SearchMusicParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of a song list's songs (JSON body).
 */
public class SongListMusicV2Request extends BaseRequest {
    /**
     * Song-list id; it stays 0 until setId is called.
     */
    private long id;
    private String digest;

    public SongListMusicV2Request() {
        super(KuwoHost.Host.WBD, "/api/bd/playlist/getMusicByPid");
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchMusicParser(this);
    }
}
