package player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of what the album (audiobook) player plays, for reporting it to the other devices:
 * the book, its chapter ids, the current chapter's id and index.
 */
public class Player implements Serializable {
    private long bookId;
    private long currentRid;
    private String currentIndex;
    private List<Long> ridList = new ArrayList<>();

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getCurrentRid() {
        return currentRid;
    }

    public void setCurrentRid(long currentRid) {
        this.currentRid = currentRid;
    }

    public String getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(String currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<Long> getRidList() {
        return ridList;
    }

    public void setRidList(List<Long> ridList) {
        this.ridList = ridList == null ? new ArrayList<>() : ridList;
    }
}
