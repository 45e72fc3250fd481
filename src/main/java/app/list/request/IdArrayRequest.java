package app.list.request;

/**
 * List request holding an array of long ids, which it stores and returns by reference.
 */
public class IdArrayRequest extends ListRequest {
    private long[] ids;

    public long[] getIds() {
        return ids;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }
}
