/*
 * Has no fields; it only reports the PAY_SWITCH_QUALITY CGI category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PayQualitySwitchParam extends ListRequest {

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("PAY_SWITCH_QUALITY");
    }
}
