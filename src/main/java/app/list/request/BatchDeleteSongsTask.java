/*
 * Paged parameter typed to BatchDeleteRequest that carries a delete type and a list of song ids,
 * and builds the same BATCH_DEL_SONGLIST key as BatchDeleteRequest.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;
import cn.zenrevik.open.base.BatchDeleteType;

import java.util.List;

public final class BatchDeleteSongsTask extends PagedParam<BatchDeleteRequest> {
    private BatchDeleteType deleteType;
    private List<Long> songIds;

    public final List<Long> getSongIds() {
        return songIds;
    }

    public final BatchDeleteType getDeleteType() {
        return deleteType;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("BATCH_DEL_SONGLIST");
    }
}
