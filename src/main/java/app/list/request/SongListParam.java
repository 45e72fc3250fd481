/*
 * Identifies a song list by id and an optional name, and reports MUSIC_LIST with SONGLIST type.
 */
package app.list.request;

import androidx.annotation.Nullable;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 获取歌单请求参数
 */
public class SongListParam extends ListRequest {
    private long listId;
    /**
     * Nullable according to the accessor annotations, so callers of getListName must handle null.
     */
    private String listName;

    public long getListId() {
        return listId;
    }
    @Nullable
    public String getListName() {
        return listName;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setListName(@Nullable String listName) {
        this.listName = listName;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").setMusicListType("SONGLIST");
    }
}
