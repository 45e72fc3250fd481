/*
 * Exposes int offset and limit through getters only, both 0 by default.
 */
package app.list.request;

/**
 * 偏移和限制请求参数
 */
public class OffsetLimitParam extends ListRequest {
    private int offset;
    private int limit;
    
    public int getLimit() {
        return limit;
    }
    
    public int getOffset() {
        return offset;
    }
}
