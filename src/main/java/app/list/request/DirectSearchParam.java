/*
 * Holds one keyword string and reports MUSIC_LIST with SEARCH_DIRECT type, unlike the
 * SEARCH-category params that carry a search mode.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 直接搜索请求参数
 */
public class DirectSearchParam extends ListRequest {
    private String keyword;
    
    public String getKeyword() {
        return keyword;
    }
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").setMusicListType("SEARCH_DIRECT");
    }
}
