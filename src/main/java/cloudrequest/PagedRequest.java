/*
 * Base for paged cloud requests that can copy their paging values onto another request.
 */
package cloudrequest;

/**
 * 分页请求基类
 */
public abstract class PagedRequest<T extends CloudRequest> extends CloudRequest {

    /**
     * 复制分页参数到任意子类对象
     *
     * @param request 调用方自行构造的子类对象
     */
    protected void copyPagingTo(CloudRequest request) {
        // Copies only Pn, Rn and the filter type; callers set any list or ids themselves.
        request.setPn(getPn());
        request.setRn(getRn());
        request.setFilterType(getFilterType());
    }

}
