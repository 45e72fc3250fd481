/*
 * List request for the lyrics of one song, keyed by a long song id that defaults to 0.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName LyricRequest
 */
public class LyricRequest extends ListRequest{
    private long songId;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Matches LyricPagedRequest, so the paged and unpaged lyric fetches report the same
        // category.
        return new CgiProperties.Builder("LYRIC");
    }
}
