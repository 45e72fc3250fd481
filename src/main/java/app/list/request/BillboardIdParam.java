/*
 * Names one billboard by numeric id, 0 until set, and reports itself as a MUSIC_LIST of BILLBOARD
 * type; PagedBillboardIdParam converts into it.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class BillboardIdParam extends ListRequest {
    private long billboardId;
    
    public long getBillboardId() {
        return billboardId;
    }
    
    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").setMusicListType("BILLBOARD");
    }
}
