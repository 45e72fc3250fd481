/*
 * Filters an artist list by category and region strings, both null until set;
 * PagedArtistListParam.toArtistListParam builds it.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 歌手列表请求参数
 */
public class ArtistListParam extends ListRequest {
    private String category;
    private String region;
    
    public String getCategory() {
        return category;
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
        // Only the ARTIST_LIST category is set, with no subtype.
        return new CgiProperties("ARTIST_LIST");
    }
}
