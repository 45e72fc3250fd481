/*
 * Has no fields; it reports the RADIO category, the same as RadioParam.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class RadioItemParam extends ListRequest {
    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("RADIO");
    }
}
