/*
 * Base for the list request types that holds page number, page size and filter type, and lets
 * subclasses name their CGI key by overriding getCgiProperties.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 所有列表请求参数的基类
 */
public class ListRequest {
    /**
     * 当前页码
     */
    private int pn;
    /**
     * 每一页的数量
     */
    private int rn;
    /**
     * 过滤类型
     */
    private int filterType;

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public int getRn() {
        return rn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Returns null by default. Subclasses that don't override it, such as BlankListRequest and
     * PagingRequest, inherit this null, so callers must check before using the builder.
     */
    public CgiParams.Builder getCgiProperties() {
        return null;
    }
}
