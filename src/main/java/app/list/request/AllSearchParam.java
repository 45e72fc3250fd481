/*
 * Search request for keyword, search type and sort order, built on ThreeFieldRequest;
 * PagedAllSearchParam.toAllSearchParam fills one of these.
 */
package app.list.request;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class AllSearchParam extends ThreeFieldRequest {
    private String keyword;
    private String searchType;
    private String sortOrder;

    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    public CgiProperties getCgiProperties() {
        // Each call builds a new CgiProperties for SEARCH, with the mode taken from the enum
        // constant's name, so it reads ALL here.
        return new CgiProperties("SEARCH").setSearchMode(SearchMode.ALL.name());
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
