/*
 * Final request for start-up configuration whose CGI builder uses the START_UP_CONFIG key with no
 * subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 开机配置
 */

public final class StartUpConfigRequest extends ListRequest {
    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("START_UP_CONFIG");
    }
}
