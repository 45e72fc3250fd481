/*
 * List request for one billboard, identified by billboardId, whose CgiParams builder uses the
 * MUSIC_LIST key narrowed with the BILLBOARD subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 排行榜详情
 */
public class BillboardDetailRequest extends ListRequest {
    /**
     * Stays 0 until setBillboardId is called.
     */
    private long billboardId;

    public long getBillboardId() {
        return billboardId;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("MUSIC_LIST")
                .withSubType("BILLBOARD");
    }
}
