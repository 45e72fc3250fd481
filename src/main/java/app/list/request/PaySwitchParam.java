/*
 * Has no fields; only the PAY_SWITCH CGI category is reported.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class PaySwitchParam extends ListRequest {
    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("PAY_SWITCH");
    }
}
