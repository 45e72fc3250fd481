/*
 * Paged playlist search holding one keyword; it converts into a PlaylistSearchParam and reports
 * SEARCH with PLAYLIST mode.
 */
package app.list.request;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PagedPlaylistSearchParam extends PagedSearchParam {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public PlaylistSearchParam toPlaylistSearchParam() {
        PlaylistSearchParam param = new PlaylistSearchParam();
        param.setKeyword(keyword);
        // Uses PagedSearchParam.copyPagingTo, so first, second and third travel along with pn, rn
        // and filterType.
        copyPagingTo(param);
        return param;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").setSearchMode(SearchMode.PLAYLIST.name());
    }


}
