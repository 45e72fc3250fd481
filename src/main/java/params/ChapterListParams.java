package params;

import java.io.Serializable;

/**
 * The chapter list query of a book: which page (by item offset or page number, from
 * setPageIndex too) of how many chapters, in which sort order and of which chapter type.
 */
public class ChapterListParams implements Serializable {
    private long bookId;
    private int offset;
    private int pageNum;
    private int pageSize;
    private int sort;
    private int type;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageIndex(int pageIndex) {
        setPageNum(pageIndex);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
