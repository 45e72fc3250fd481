/*
 * List request carrying a user id and a token string, reported under the TRY_TOKEN category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName TryTokenRequest
 */
public class TryTokenRequest extends ListRequest{
    private long userId;
    private String token;

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Returns this so the token can be chained in a call, unlike setUserId, which returns nothing.
     */
    public TryTokenRequest setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // The category is fixed and does not depend on the user or the token.
        return new CgiProperties.Builder("TRY_TOKEN");
    }
}
