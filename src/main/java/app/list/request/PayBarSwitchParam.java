/*
 * Carries a source string and reports the PAY_SWITCH_PAY_BAR CGI category with no subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

/**
 * 支付开关pay bar
 */
public class PayBarSwitchParam extends ListRequest {
    /**
     * Null until setSource is called.
     */
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("PAY_SWITCH_PAY_BAR");
    }
}
