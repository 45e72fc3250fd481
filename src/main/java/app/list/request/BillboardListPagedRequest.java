/*
 * Paged billboard list request that can produce the unpaged BillboardListRequest.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName BillboardListPagedRequest
 */
public class BillboardListPagedRequest extends PagedParam{

    /**
     * The new request has no fields of its own, so the paging state is all it carries over.
     */
    public BillboardListRequest createBillboardListRequest() {
        BillboardListRequest request = new BillboardListRequest();
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("BILLBOARD_LIST");
    }
}
