/*
 * Same shape as ItemQueryParam: a nullable Integer count and a text string, each with a getter and
 * setter.
 */
package app.list.request;

/**
 * 查询参数
 */
public class PageQueryParam extends ListRequest {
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
