/*
 * Carries a list of BookBean entries with an int total, through plain getters and setters.
 */
package cn.zenrevik.bean.online;

import java.io.Serializable;
import java.util.List;

import cn.zenrevik.bean.BookBean;

/**
 * A list of audiobooks and its count.
 */
public class BookListInfo implements Serializable {

    /**
     * Starts as null, unlike the empty list that SearchBookInfo starts with, so it must be checked
     * before it is read.
     */
    private List<BookBean> bookBeans;
    private int total;

    public List<BookBean> getBookBeans() {
        return bookBeans;
    }

    public void setBookBeans(List<BookBean> bookBeans) {
        this.bookBeans = bookBeans;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
