package account;

import prefs.PreferenceHelper;

/**
 * The signed-in account as the logs carry it: uid and session token, read from the saved login.
 */
public final class AccountHelper {
    private static final AccountHelper INSTANCE = new AccountHelper();
    private String uid = "0";
    private String token = "";

    private AccountHelper() {
        refresh();
    }

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void refresh() {
        uid = PreferenceHelper.getString("", "login_uid", "0");
        token = PreferenceHelper.getString("", "login_sid", "");
    }

    public synchronized String getUid() {
        return uid;
    }

    public synchronized String getToken() {
        return token;
    }
}
