/*
 * Request with no parameters, final, whose only behavior is reporting the ANTI_STEALING_MV CGI
 * category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName AntiStealingMvRequest
 */
public final class AntiStealingMvRequest extends ListRequest {
    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("ANTI_STEALING_MV");
    }
}
