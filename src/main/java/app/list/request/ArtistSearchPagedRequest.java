/*
 * Paged artist search holding a keyword, which can produce the matching unpaged
 * ArtistSearchRequest.
 */
package app.list.request;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

public class ArtistSearchPagedRequest extends PagedSearchParam {
    private String keyword;

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Same category and search mode as ArtistSearchRequest, so the paged and unpaged forms
        // report alike.
        return new CgiProperties.Builder("SEARCH").setSearchMode(SearchMode.ARTIST.name());
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Builds a fresh ArtistSearchRequest with this keyword, then copies the inherited paging state
     * into it through copyPagingTo.
     */
    public ArtistSearchRequest createArtistSearchRequest() {
        ArtistSearchRequest request = new ArtistSearchRequest();
        request.setKeyword(keyword);
        copyPagingTo(request);
        return request;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
