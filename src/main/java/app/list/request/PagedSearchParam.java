/*
 * Abstract base for paged search params; it extends ThreeFieldRequest so that its copy helper can
 * move the three extra fields as well.
 */
package app.list.request;

/**
 * 搜索分页请求参数基类
 */
public abstract class PagedSearchParam<T extends ThreeFieldRequest> extends ThreeFieldRequest {

    /**
     * 复制分页参数到目标对象
     */
    protected void copyPagingTo(ThreeFieldRequest target) {
        target.setPn(getPn());
        target.setRn(getRn());
        target.setFilterType(getFilterType());
        target.setSecond(getSecond());
        target.setThird(getThird());
        target.setFirst(getFirst());
    }
}
