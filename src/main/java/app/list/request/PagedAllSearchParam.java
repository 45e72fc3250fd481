/*
 * Paged form of the all-type search: it holds keyword, search type and sort order and converts
 * them into an AllSearchParam.
 */
package app.list.request;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PagedAllSearchParam extends PagedSearchParam {
    private String keyword;
    private String searchType;
    private String sortOrder;

    @Override
    public CgiProperties getCgiProperties() {
        // Matches AllSearchParam's properties, so the converted request keeps the SEARCH and ALL
        // tagging.
        return new CgiProperties("SEARCH").setSearchMode(SearchMode.ALL.name());
    }


    public String getSortOrder() {
        return sortOrder;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Returns a new AllSearchParam on each call with the three fields set, then copies the paging
     * and ThreeFieldRequest values through PagedSearchParam.copyPagingTo.
     */
    public AllSearchParam toAllSearchParam() {
        AllSearchParam param = new AllSearchParam();
        param.setKeyword(keyword);
        param.setSearchType(searchType);
        param.setSortOrder(sortOrder);
        copyPagingTo(param);
        return param;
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
