/*
 * Has no fields; it only reports CGI category ALBUM with album type FIVE_ONE.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class FiveOneAlbumParam extends ListRequest {

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("ALBUM").setAlbumType("FIVE_ONE");
    }
}
