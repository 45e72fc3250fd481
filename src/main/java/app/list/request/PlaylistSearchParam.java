/*
 * Playlist search request holding one keyword on top of ThreeFieldRequest; its CGI properties give
 * SEARCH with the PLAYLIST mode name.
 */
package app.list.request;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PlaylistSearchParam extends ThreeFieldRequest {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").setSearchMode(SearchMode.PLAYLIST.name());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
