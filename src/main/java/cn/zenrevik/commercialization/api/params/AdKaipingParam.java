/*
 * List request for this endpoint whose getCgiProperties always returns null, so it supplies no
 * service-level CGI properties.
 */
package cn.zenrevik.commercialization.api.params;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelBean;

import app.list.request.ListRequest;

public class AdKaipingParam extends ListRequest {

    @Override
    public ServiceLevelBean.CgiProperties getCgiProperties() {
        return null;
    }
}
