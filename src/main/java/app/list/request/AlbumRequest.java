/*
 * List request that holds an AlbumInfo and reports the album music-list CGI category.
 */
package app.list.request;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName AlbumRequest
 */
public class AlbumRequest extends ListRequest {
    private AlbumInfo albumInfo;

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public long getAlbumId() {
        // Gives 0 when no album is set, where AlbumIdRequest gives -1 in the same case.
        return albumInfo == null ? 0 : albumInfo.getId();
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Same MUSIC_LIST category as the radio and billboard requests, with ALBUM as the subtype.
        return new CgiProperties.Builder("MUSIC_LIST").setSubType("ALBUM");
    }
}
