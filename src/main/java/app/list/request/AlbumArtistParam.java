/*
 * Holds an album and artist name for a list request, exposing getters only.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class AlbumArtistParam extends ListRequest {
    private String albumName;
    private String artistName;

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    @Override
    public CgiProperties getCgiProperties() {
        // A new CgiProperties per call: category ALBUM, album type ARTIST.
        return new CgiProperties("ALBUM").setAlbumType("ARTIST");
    }
}
