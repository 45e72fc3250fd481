/*
 * A query for one classify entry's books. getBookList sends categoryId, sends classifyId as tagId,
 * and sends the sorter's tag as sort, or an empty sort when no sorter is set. rn is fixed at 100
 * and no page number goes out. Only the answer's list reaches the callback, not its total.
 */
package api.content;

import cn.zenrevik.bean.SorterValueBean;

import java.util.List;

/**
 * The books of one classify entry, in the order of the sorter.
 */
public class ChargeResult {
    private String categoryId;
    private String classifyId;
    private List<String> tags;
    private SorterValueBean sorter;
    private int cateId;
    private int cate;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public SorterValueBean getSorter() {
        return sorter;
    }

    public void setSorter(SorterValueBean sorter) {
        this.sorter = sorter;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }
}
