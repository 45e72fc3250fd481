package api.content;

/**
 * Which book's details to fetch.
 */
public class BookInfoParams {
    private long bookId;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }
}
