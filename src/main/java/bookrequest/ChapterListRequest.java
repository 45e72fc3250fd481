package bookrequest;

/**
 * What to ask for a page of an audiobook's chapters: the type of listing, the chapter (rid) to
 * start at, the page and how many.
 */
public class ChapterListRequest {
    private int type;
    private String rid;
    private int count;
    private String page;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
