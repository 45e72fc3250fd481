package app.command;

import cn.zenrevik.base.util.ScreenUtils;
import prefs.PreferenceHelper;

/**
 * Account and library-page settings of the shell. By default a user is signed in once a login id other than "0" is stored.
 */
public interface AccountProvider {
    default boolean isLoggedIn() {
        return !"0".equals(PreferenceHelper.getString("", "login_uid", "0"));
    }

    default boolean isLoginSupported() {
        return true;
    }

    default boolean isAlbumEnabled() {
        return true;
    }

    default boolean isGlideCacheEnabled() {
        return true;
    }

    default boolean isXLogEnabled() {
        return false;
    }

    default int getSpanCount() {
        return ScreenUtils.isPortraitMode() ? 4 : 2;
    }

    default int getArtistSpanCount() {
        return getSpanCount();
    }

    static AccountProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final AccountProvider INSTANCE = new AccountProvider() {
        };
    }
}
