/*
 * Mutable holder of an album's id, name and subtitle for a list request, tagged as a MUSIC_LIST of
 * ALBUM type through its CGI properties.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class AlbumListParam extends ListRequest {
    /**
     * Primitive long, so an unset id reads as 0 rather than null.
     */
    private long albumId;
    private String albumName;
    private String subtitle;

    public String getAlbumName() {
        return albumName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").setMusicListType("ALBUM");
    }
}
