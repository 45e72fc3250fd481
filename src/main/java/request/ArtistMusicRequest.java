/*
 * Asks the WBD host for a page of an artist's songs and reads them with SearchMusicParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of an artist's songs.
 */
public class ArtistMusicRequest extends BaseRequest {
    /**
     * artistId and sortType are primitives, so getUrl always sends them, as artistId=0 and
     * sortType=0 when unset. artistName is left out of the URL while it is null.
     */
    private long artistId;
    private String artistName;
    private int sortType;

    public ArtistMusicRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/artist/artist_music");
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchMusicParser(this);
    }
}
