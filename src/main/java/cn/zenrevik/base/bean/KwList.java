package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list: the items of the page and the total count on the server.
 */
public class KwList<T> implements Serializable {

    private List<T> list = new ArrayList<>();
    private int total;
    private String name;

    public KwList() {
    }

    public KwList(List<T> list) {
        setList(list);
        this.total = this.list.size();
    }

    /** A copy of another page: its own list of the same items. */
    public KwList(KwList<T> other) {
        this.list = new ArrayList<>(other.list);
        this.total = other.total;
        this.name = other.name;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
    }

    public List<T> getItems() {
        return list;
    }

    public void addItems(List<T> items) {
        if (items != null) {
            list.addAll(items);
        }
    }

    public void clear() {
        list.clear();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int size() {
        return list.size();
    }

    public int getSize() {
        return list.size();
    }

    public int getCount() {
        return list.size();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
