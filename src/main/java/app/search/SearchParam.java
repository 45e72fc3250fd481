package app.search;

/**
 * Where a search result came from (keyword, mode, result number, search number), copied onto each
 * found item for the logs.
 */
public class SearchParam {
    private String keyword;
    private String searchMode;
    private String searchNO;
    private String searchSNUM;

    /** The keyword, or null when none was searched. */
    public String getSearchSearchKeywordOrNull() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    public String getSearchNO() {
        return searchNO;
    }

    public void setSearchNO(String searchNO) {
        this.searchNO = searchNO;
    }

    public String getSearchSNUM() {
        return searchSNUM;
    }

    public void setSearchSNUM(String searchSNUM) {
        this.searchSNUM = searchSNUM;
    }
}
