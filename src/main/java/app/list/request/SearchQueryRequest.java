/*
 * Paged search parameters holding a keyword; they report the SEARCH key themselves and can be
 * turned into a SearchRequest.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

public class SearchQueryRequest extends PagedParam {
    /**
     * 搜索关键词
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    /**
     * 生成带有关键词和分页参数的{@link SearchRequest}
     */
    public SearchRequest toSearchRequest() {
        // The keyword is set first and the new request is then handed to the inherited
        // copyPagingTo, so a null keyword carries over as null.
        SearchRequest request = new SearchRequest();
        request.setKeyword(keyword);
        copyPagingTo(request);
        return request;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("SEARCH");
    }
}
