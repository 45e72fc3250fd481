/*
 * Carries the paging and filter values of getBookListPage, which sends categoryId and tagId as
 * given and page minus one as pn, so page counts from 1; pageSize goes out as rn unchanged.
 */
package api.content;

/**
 * A page of the books of one category and tag.
 */
public class BookListParams {
    private int page;
    private int pageSize;
    private int categoryId;
    private int tagId;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
