/*
 * Asks the WBD host for a page of songs from one album. The album id and ListRequest's page fields
 * are sent in the query, and SearchMusicParser reads the answer.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of an album's songs.
 */
public class AlbumMusicRequest extends BaseRequest {
    private long albumId;

    public AlbumMusicRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/album/music");
    }

    /**
     * The album must not be null; only its id is kept.
     */
    public void setAlbum(AlbumInfo album) {
        this.albumId = album.getId();
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchMusicParser(this);
    }
}
