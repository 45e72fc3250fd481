/*
 * Paged request for one billboard's music, keyed by a billboard id that defaults to 0.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName BillboardMusicPagedRequest
 */
public class BillboardMusicPagedRequest extends PagedParam{
    private long billboardId;

    public long getBillboardId() {
        return billboardId;
    }

    /**
     * Copies the billboard id first and the paging state second into a new BillboardDetailRequest.
     */
    public BillboardDetailRequest createMusicListRequest() {
        BillboardDetailRequest request = new BillboardDetailRequest();
        request.setBillboardId(billboardId);
        copyPagingTo(request);
        return request;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Shares MUSIC_LIST with the album and radio requests; the BILLBOARD subtype tells it
        // apart.
        return new CgiProperties.Builder("MUSIC_LIST").setSubType("BILLBOARD");
    }
}
