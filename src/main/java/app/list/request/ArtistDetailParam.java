/*
 * Identifies one artist by id and name plus an order value;
 * PagedArtistDetailParam.toArtistDetailParam produces it with paging copied in.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 歌手详情请求参数
 */
public class ArtistDetailParam extends ListRequest {
    private long artistId;
    private String artistName;
    /**
     * Stored and returned as given; this class puts no range on it, and it defaults to 0.
     */
    private int order;
    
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
        return new CgiProperties("MUSIC_LIST").setMusicListType("ARTIST");
    }
}
