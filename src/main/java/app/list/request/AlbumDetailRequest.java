/*
 * Carries the id of the album whose pay details are asked for.
 */
package app.list.request;

import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * The pay details of one album.
 */
public class AlbumDetailRequest extends ListRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    /**
     * Keeps only the id, so album must not be null.
     */
    public void setAlbum(AlbumInfo album) {
        this.albumId = album.getId();
    }
}
