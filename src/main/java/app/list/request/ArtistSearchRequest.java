/*
 * Three-field request that adds a search keyword and reports an artist search.
 */
package app.list.request;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName ArtistSearchRequest
 */
public class ArtistSearchRequest extends ThreeFieldRequest {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Differs from AlbumSearchRequest only in the ARTIST search mode name.
        return new CgiProperties.Builder("SEARCH").setSearchMode(SearchMode.ARTIST.name());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
