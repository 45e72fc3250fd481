package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of audiobooks found by a search, and the total count.
 */
public class SearchBookInfo implements Serializable {

    private List<BookBean> books = new ArrayList<>();
    private int total;

    public List<BookBean> getBooks() {
        return books;
    }

    public void setBooks(List<BookBean> books) {
        this.books = books;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
