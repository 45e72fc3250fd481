/*
 * Holds one tag id and reports category SONG_LIST with TAG type, not the MUSIC_LIST category that
 * SongListParam uses.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class TagSongListParam extends ListRequest {
    private long tagId;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SONG_LIST").setSongListType("TAG");
    }
}
