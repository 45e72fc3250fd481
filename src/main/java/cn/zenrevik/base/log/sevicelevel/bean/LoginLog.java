/*
 * Reports sign-in and sign-out under ACT LOGIN, with the kind of sign-in in LOGIN_TYPE followed by
 * the account.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Sign-in and sign-out events.
 */
public class LoginLog extends LogBean {
    public enum LogType {
        Login, AutoLogin, Logout
    }

    private LogType logType;
    private String account;

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String getLogType() {
        return "LOGIN";
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        // Written as the enum name, such as "LOGIN_TYPE:AutoLogin"; each of the two pairs is
        // omitted while null.
        append(sb, "LOGIN_TYPE", logType);
        append(sb, "ACCOUNT", account);
        return sb.toString();
    }
}
