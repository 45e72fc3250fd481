/*
 * Fixes the WBD host and the recommend playlist path of the request for one page of a tag's song
 * lists. setTagId stores the tag, and createParser passes this request itself to a
 * SongListPageParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.SongListPageParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of the song lists of one tag.
 */
public class TagSongListRequest extends BaseRequest {
    private long tagId;

    public TagSongListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/recommend/playlist");
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SongListPageParser(this);
    }
}
