/*
 * Paged request that adds a long page id, which defaults to 0.
 */
package app.list.request;

public class IdPagedRequest extends PagedParam {
    private long pageId;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }
}
