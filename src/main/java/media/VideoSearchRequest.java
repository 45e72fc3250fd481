package media;

/**
 * A search for videos by keyword, one page of pageSize from page; all asks for every kind.
 */
public class VideoSearchRequest implements MediaRequest {
    private final String keyword;
    private final int page;
    private final int pageSize;
    private final boolean all;

    public VideoSearchRequest(String keyword, int page, int pageSize, boolean all) {
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
        this.all = all;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean getAll() {
        return all;
    }
}
