/*
 * Holds pageSize and lastId as primitives defaulting to 0; PagedCursorPageParam.toCursorPageParam
 * fills both plus the inherited paging fields.
 */
package app.list.request;

/**
 * 游标式分页请求参数
 */
public class CursorPageParam extends ListRequest {
    private int pageSize;
    private long lastId;
    
    public long getLastId() {
        return lastId;
    }
    
    public int getPageSize() {
        return pageSize;
    }
    
    public void setLastId(long lastId) {
        this.lastId = lastId;
    }
    
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
