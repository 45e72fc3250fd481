/*
 * Has no fields; it reports the RADIO CGI category with no subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class RadioParam extends ListRequest {
    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("RADIO");
    }
}
