package request;

import app.list.request.ListRequest;

/** Charts by their ids (CacheKeyUtils keys its answer by the ids). */
public class BillboardIdsRequest extends ListRequest {
    private final long[] ids;

    public BillboardIdsRequest(long[] ids) {
        this.ids = ids;
    }

    public long[] getIds() {
        return ids;
    }
}
