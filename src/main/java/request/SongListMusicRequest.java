/*
 * Fetches a page of one song list's songs from the WBD host and reads it with a SearchMusicParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of a song list's songs.
 */
public class SongListMusicRequest extends BaseRequest {
    private long id;

    public SongListMusicRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/playlist/getMusicByPid");
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The parser is given this request, so it can read the id set on it.
        return new SearchMusicParser(this);
    }
}
