/*
 * Fetches songs for a set of ids from the WBD query path and reads them with a FilteredMusicParser
 * that is given this request.
 */
package request;

import app.login.ResponseParser;
import app.parser.FilteredMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Songs by their ids.
 */
public class MusicByIdsRequest extends BaseRequest {
    /**
     * The array reference is stored as given, so later changes the caller makes to it show through
     * here.
     */
    private long[] ids;

    public MusicByIdsRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/music/query_music");
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new FilteredMusicParser(this);
    }
}
