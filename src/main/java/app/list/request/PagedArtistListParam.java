/*
 * Paged counterpart of ArtistListParam; it holds category and region and converts them, along with
 * paging, into a new ArtistListParam.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PagedArtistListParam extends PagedParam {
    private String category;
    private String region;
    
    
    public String getCategory() {
        return category;
    }
    
    /**
     * Convert to ArtistListParam
     * @return converted ArtistListParam
     */
    public ArtistListParam toArtistListParam() {
        // Copies both filters first, then the inherited pn, rn and filterType; null filters pass
        // through unchanged.
        ArtistListParam param = new ArtistListParam();
        param.setCategory(this.category);
        param.setRegion(this.region);
        copyPagingTo(param);
        return param;
    }
    
    public String getRegion() {
        return region;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public CgiProperties getCgiProperties() {
        // Same ARTIST_LIST category as ArtistListParam.
        return new CgiProperties("ARTIST_LIST");
    }
}
