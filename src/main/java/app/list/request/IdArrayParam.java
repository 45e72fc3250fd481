/*
 * Wraps an array of long ids; the getter and setter pass the same array reference.
 */
package app.list.request;

/**
 * ID数组请求参数
 */
public class IdArrayParam extends ListRequest {
    private long[] ids;
    
    public long[] getIds() {
        return ids;
    }
    
    public void setIds(long[] ids) {
        this.ids = ids;
    }
}
