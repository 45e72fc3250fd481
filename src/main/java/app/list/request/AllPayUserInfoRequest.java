/*
 * Request with no parameters whose only behavior is reporting the ALL_PAY_USER_INFO category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

public final class AllPayUserInfoRequest extends ListRequest {
    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("ALL_PAY_USER_INFO");
    }
}
