/*
 * Radio search with one keyword, readable but not settable here, on plain ListRequest; it reports
 * SEARCH with RADIO mode.
 */
package app.list.request;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class RadioSearchParam extends ListRequest {
    private String keyword;
    
    /**
     * 获取关键字
     * @return 关键字
     */
    public String getKeyword() {
        return keyword;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").setSearchMode(SearchMode.RADIO.name());
    }
}
