/*
 * Paged form of SongListParam: a list id and an optional list name, converted together with paging
 * into a SongListParam.
 */
package app.list.request;

import androidx.annotation.Nullable;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PagedSongListParam extends PagedParam {
    private long listId;
    /**
     * May be null, as the setter's annotation allows; it has no getter here, and only
     * toSongListParam reads it.
     */
    private String listName;

    /**
     * 转换为SongListParam
     * @return 转换后的SongListParam对象
     */
    public SongListParam toSongListParam() {
        SongListParam param = new SongListParam();
        param.setListId(listId);
        param.setListName(listName);
        copyPagingTo(param);
        return param;
    }
    
    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }
    

    public void setListName(@Nullable String listName) {
        this.listName = listName;
    }

    @Override
    public CgiProperties getCgiProperties() {
        // Same MUSIC_LIST and SONGLIST pair as SongListParam.
        return new CgiProperties("MUSIC_LIST").setMusicListType("SONGLIST");
    }
}
