package search;

import cn.zenrevik.base.log.SearchFrom;

/**
 * Where the search in progress was started, for the search logs.
 */
public final class SearchStateHolder {
    private static final SearchStateHolder INSTANCE = new SearchStateHolder();
    private volatile SearchFrom searchFrom;

    private SearchStateHolder() {
    }

    public static SearchStateHolder getInstance() {
        return INSTANCE;
    }

    public SearchFrom getSearchFrom() {
        return searchFrom;
    }

    public void setSearchFrom(SearchFrom searchFrom) {
        this.searchFrom = searchFrom;
    }
}
