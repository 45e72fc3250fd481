package params;

import java.io.Serializable;

/**
 * The parameters of an audiobook charge query.
 */
public class ChargeInfoParams implements Serializable {

    private long bookId;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }
}
