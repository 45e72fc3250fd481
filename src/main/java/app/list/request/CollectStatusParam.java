/*
 * Carries a resource id, readable but not settable here, under the COLLECT_STATUS CGI category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiBean.CgiProperties;

public class CollectStatusParam extends ListRequest {
    private long resourceId;

    public long getResourceId() {
        return resourceId;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("COLLECT_STATUS");
    }
}
