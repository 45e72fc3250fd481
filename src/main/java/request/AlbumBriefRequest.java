/*
 * Asks the WBD host's album info path for a song's album. The musicId field is sent as a query
 * field, and the answer goes through DataParser.first around AlbumListParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The album of a song, by the song's id.
 */
public class AlbumBriefRequest extends BaseRequest {
    private long musicId;

    public AlbumBriefRequest() {
        super(KuwoHost.Host.WBD, "/front/album/albuminfo");
    }

    /**
     * Same as setMusicId: both write the one musicId field.
     */
    public void setId(long id) {
        this.musicId = id;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    @Override
    public ResponseParser<?> createParser() {
        return DataParser.first(new AlbumListParser(this));
    }
}
