/*
 * Holds a count and a text; count is a boxed Integer, so it stays null, not 0, until set.
 */
package app.list.request;

/**
 * 简单查询参数
 */
public class ItemQueryParam extends ListRequest {
    private Integer count;
    private String text;

    public Integer getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setText(String text) {
        this.text = text;
    }
}
