/*
 * Song list request whose reported category depends on which FetchSongListType value its listType
 * string holds.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;
import cn.zenrevik.open.base.FetchSongListType;

/**
 * @ClassName SongListRequest
 */
public class SongListRequest extends ListRequest{

    private String listType;

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }


    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Compares the constant's value with listType, so a null listType matches neither branch
        // instead of throwing.
        if (FetchSongListType.Hot.getValue().equals(listType)) {
            return new CgiProperties.Builder("SONG_LIST").setSongListType("HOT");
        } else if (FetchSongListType.New.getValue().equals(listType)) {
            return new CgiProperties.Builder("SONG_LIST").setSongListType("NEW");
        }

        // Any other list type, including null or a VIP list, yields null, so no category is
        // reported.
        return null;
    }
}
