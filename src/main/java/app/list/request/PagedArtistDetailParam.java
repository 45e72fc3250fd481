/*
 * Paged counterpart of ArtistDetailParam: the same artist id, name and order fields, plus a
 * conversion that yields the non-paged request.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PagedArtistDetailParam extends PagedParam {
    private long artistId;
    private String artistName;
    private int order;
    
    /**
     * Convert to ArtistDetailParam
     * @return converted ArtistDetailParam
     */
    public ArtistDetailParam toArtistDetailParam() {
        // A fresh target on each call, so editing the result never changes this object's fields.
        ArtistDetailParam param = new ArtistDetailParam();
        param.setArtistId(this.artistId);
        param.setArtistName(this.artistName);
        param.setOrder(this.order);
        // Runs after the three field copies and copies pn, rn and filterType from this object's
        // inherited state.
        copyPagingTo(param);
        return param;
    }
    
    public String getArtistName() {
        return artistName;
    }
    
    public long getArtistId() {
        return artistId;
    }
    
    public int getOrder() {
        return order;
    }
    
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }
    
    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public CgiProperties getCgiProperties() {
        // Identical to ArtistDetailParam's pair, so both forms report MUSIC_LIST and ARTIST.
        return new CgiProperties("MUSIC_LIST").setMusicListType("ARTIST");
    }
}
