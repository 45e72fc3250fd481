/*
 * ListRequest for a keyword search that builds the SEARCH key with no subtype, and is the target
 * of SearchQueryRequest.toSearchRequest; the keyword stays null until set.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

public class SearchRequest extends ListRequest {
    //搜索关键词
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("SEARCH");
    }
}
