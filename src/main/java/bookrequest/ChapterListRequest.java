package bookrequest;

import params.ChapterListParams;

/**
 * What to ask for a page of an audiobook's chapters: the chapter list query, with the chapter
 * (rid) the page follows and the page as the request names them; count is the page size.
 */
public class ChapterListRequest extends ChapterListParams {
    private String rid;
    private String page;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getCount() {
        return getPageSize();
    }

    public void setCount(int count) {
        setPageSize(count);
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
