/*
 * Describes one online-page section: its text fields, a total, and a list of content items that
 * addItem appends to.
 */
package cn.zenrevik.base.bean.online;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * A section of an online page: a name, a title, a label and its items.
 */
public class BaseOnlineSection implements Serializable {

    private String name;
    private String title;
    private String label;
    /**
     * The total is set on its own, so it need not equal items.size().
     */
    private int total;
    /**
     * Starts as an empty ArrayList so addItem works at once; setItems replaces it with the
     * caller's list, and passing null there makes a later addItem throw NullPointerException.
     */
    private List<BaseQukuItem> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BaseQukuItem> getItems() {
        return items;
    }

    public void setItems(List<BaseQukuItem> items) {
        this.items = items;
    }

    public void addItem(BaseQukuItem item) {
        items.add(item);
    }
}
