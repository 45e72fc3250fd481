/*
 * List request with no fields that reports the SONG_LIST category with the CHILDREN list type.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName ChildrenSongListRequest
 */
public class ChildrenSongListRequest extends ListRequest {

    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("SONG_LIST").setSongListType("CHILDREN");
    }
}
