/*
 * Holiday song list request carrying a songListId and building the SONG_LIST key with a HOLIDAY
 * sub-group.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 假日歌单
 */

public class HolidaySongListRequest extends ListRequest {
    private long songListId;

    public long getSongListId() {
        return songListId;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        // Unlike the MUSIC_LIST requests, this one narrows the key with withSubGroup rather than
        // withSubType.
        return new CgiParams.Builder("SONG_LIST")
        .withSubGroup("HOLIDAY");
    }
}
