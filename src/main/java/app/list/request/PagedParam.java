/*
 * Abstract base whose copyPagingTo lets subclass conversion methods move paging state into a plain
 * ListRequest.
 */
package app.list.request;

/**
 * 分页请求参数基类
 */
public abstract class PagedParam<T extends ListRequest> extends ListRequest {

    
    /**
     * 复制分页参数到目标对象
     */
    protected void copyPagingTo(ListRequest target) {
        target.setPn(getPn());
        target.setRn(getRn());
        target.setFilterType(getFilterType());
    }
}
