/*
 * Request parameters whose getCgiProperties builds a CgiParams builder keyed BATCH_DEL_SONGLIST
 * with no subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 批量删除
 */

public final class BatchDeleteRequest extends ListRequest {
    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("BATCH_DEL_SONGLIST");
    }
}
