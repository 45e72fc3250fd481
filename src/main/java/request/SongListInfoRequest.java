/*
 * Fetches one song list by its id from the WBD host and reads it with a SongListInfoParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.SongListInfoParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * One song list by id.
 */
public class SongListInfoRequest extends BaseRequest {
    private long id;

    public SongListInfoRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/playlist/get_playlist_by_pid");
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The parser is built with null, so it holds no reference to this request's id.
        return new SongListInfoParser(null);
    }
}
