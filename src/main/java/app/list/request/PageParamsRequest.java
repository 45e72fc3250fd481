/*
 * List request that keeps its own page number and size and reports no CGI category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

public class PageParamsRequest extends ListRequest {
    private int pageNum;
    private int pageSize;

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // Gives null rather than a builder, so callers get no category for this request.
        return null;
    }

    /**
     * Overrides the inherited pn/rn accessors so that page number and size are read from and
     * written to this class's fields.
     */
    @Override
    public int getPn() {
        return pageNum;
    }

    @Override
    public int getRn() {
        return pageSize;
    }

    @Override
    public void setPn(int pn) {
        this.pageNum = pn;
    }

    @Override
    public void setRn(int rn) {
        this.pageSize = rn;
    }
}
