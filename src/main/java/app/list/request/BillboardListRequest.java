/*
 * List request with no fields that reports the BILLBOARD_LIST category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName BillboardListRequest
 */
public class BillboardListRequest extends ListRequest {
    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("BILLBOARD_LIST");
    }
}
