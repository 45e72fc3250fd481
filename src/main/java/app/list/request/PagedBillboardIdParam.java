/*
 * Paged form of BillboardIdParam: a billboard id plus a conversion to the non-paged request that
 * carries the paging fields over.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PagedBillboardIdParam extends PagedParam {
    private long billboardId;
    
    public long getBillboardId() {
        return billboardId;
    }
    
    /**
     * 转换为BillboardIdParam
     * @return 转换后的BillboardIdParam对象
     */
    public BillboardIdParam toBillboardIdParam() {
        // A new object on each call; an unset id arrives in the result as 0.
        BillboardIdParam param = new BillboardIdParam();
        param.setBillboardId(billboardId);
        copyPagingTo(param);
        return param;
    }
    
    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    @Override
    public CgiProperties getCgiProperties() {
        // Matches BillboardIdParam.
        return new CgiProperties("MUSIC_LIST").setMusicListType("BILLBOARD");
    }
}
