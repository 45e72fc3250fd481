/*
 * Carries what getRelatedBooks sends: bookId, page as pn and pageSize as rn, each unchanged, so
 * unlike BookListParams the page number goes out without shifting.
 */
package api.content;

/**
 * A page of the books related to one book.
 */
public class RelatedBooksParams {
    private long bookId;
    private int page;
    private int pageSize;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
