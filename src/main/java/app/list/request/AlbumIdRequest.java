/*
 * List request holding an AlbumInfo and exposing only the album's id.
 */
package app.list.request;

import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * @ClassName AlbumIdRequest
 */
public class AlbumIdRequest extends ListRequest {
    private AlbumInfo albumInfo;

    public long getAlbumId() {
        // Gives -1 when no album is set, so an unset album is not read as a real id.
        return albumInfo != null ? albumInfo.getId() : -1;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }
}
