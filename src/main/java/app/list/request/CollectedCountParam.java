/*
 * Exposes favorite and play counts through getters only, both int and 0 by default, and reports
 * the COLLECTED CGI category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class CollectedCountParam extends ListRequest {

    private int favoriteCount;
    private int playCount;

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("COLLECTED");
    }
}
