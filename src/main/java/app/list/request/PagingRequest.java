/*
 * ListRequest that routes page number and size to its own fields by overriding all four accessors.
 */
package app.list.request;

/**
 * 自己保存分页参数，不使用基类的字段
 */
public class PagingRequest extends ListRequest {
    private int pageNum;
    private int pageSize;

    /**
     * Because the getters and setters are all overridden, setPn(3) followed by getPn() yields 3
     * from pageNum, while the base pn stays 0.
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
        pageNum = pn;
    }

    @Override
    public void setRn(int rn) {
        pageSize = rn;
    }
}
