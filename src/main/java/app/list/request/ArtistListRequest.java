package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName ArtistListRequest
 */
public class ArtistListRequest extends ListRequest {
    /**
     * Uses the same ARTIST_LIST name as ArtistListPagedRequest.
     */
    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("ARTIST_LIST");
    }
}
