/*
 * Carries the book id that getBookById sends to the server as bookId.
 */
package api.content;

/**
 * Which book to fetch.
 */
public class BookIdParams {
    private long bookId;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }
}
