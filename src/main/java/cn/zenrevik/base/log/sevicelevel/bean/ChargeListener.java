/*
 * Adds the login token to the common LogBean fields.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * A log sent with the login token (LogReporter.reportMusicOperationLog).
 */
public class ChargeListener extends LogBean {
    private String loginToken;

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        // Written right after the base fields and before any subclass field; left out while the
        // token is null.
        append(sb, "LOGIN_TOKEN", loginToken);
        return sb.toString();
    }
}
