/*
 * Paged request for the artist list, reporting the same ARTIST_LIST category as ArtistListRequest.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName ArtistListPagedRequest
 */
public class ArtistListPagedRequest extends PagedParam {
    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("ARTIST_LIST");
    }
}
