/*
 * Paged wrapper for cursor paging: pageSize and lastId are copied, together with the inherited
 * paging fields, into a new CursorPageParam.
 */
package app.list.request;

public class PagedCursorPageParam extends PagedParam {
    private int pageSize;
    private long lastId;


    /**
     * Convert to CursorPageParam
     * @return converted CursorPageParam
     */
    public CursorPageParam toCursorPageParam() {
        CursorPageParam param = new CursorPageParam();
        param.setPageSize(pageSize);
        param.setLastId(lastId);
        // The inherited rn is copied separately from pageSize; the two are distinct fields, and
        // nothing here reconciles them.
        copyPagingTo(param);
        return param;
    }
    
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
