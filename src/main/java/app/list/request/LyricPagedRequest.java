/*
 * Paged lyric request keyed by a song id, which can produce the unpaged LyricRequest.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName LyricPagedRequest
 */
public class LyricPagedRequest extends PagedParam{

    private long songId;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    /**
     * Sets the song id and then copies the paging state, so the two requests describe the same
     * lyric fetch.
     */
    public LyricRequest createLyricRequest() {
        LyricRequest request = new LyricRequest();
        request.setSongId(songId);
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Same LYRIC category as LyricRequest.
        return new CgiProperties.Builder("LYRIC");
    }
}
