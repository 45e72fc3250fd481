/*
 * Serializable holder of an audiobook search's key, mod, page and page size. The setters store
 * values as given, without range checks, so page and pageSize stay 0 until set.
 */
package params;

import java.io.Serializable;

/**
 * The parameters of an audiobook search: key, kind (mod) and page.
 */
public class SearchParams implements Serializable {

    private String key;
    private String mod;
    private int page;
    private int pageSize;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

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
}
