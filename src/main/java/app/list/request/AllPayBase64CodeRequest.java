/*
 * Request with no parameters whose only behavior is reporting the ALL_PAY_BASE64_CODE category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

public final class AllPayBase64CodeRequest extends ListRequest {
    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("ALL_PAY_BASE64_CODE");
    }
}
