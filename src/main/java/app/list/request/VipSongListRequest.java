/*
 * List request for one VIP song list, keyed by a string list id.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName VipSongListRequest
 */
public class VipSongListRequest extends ListRequest{
    private String listId;

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Shares SONG_LIST with the children and hot/new lists; the VIP list type tells it apart.
        return new CgiProperties.Builder("SONG_LIST").setSongListType("VIP");
    }
}
