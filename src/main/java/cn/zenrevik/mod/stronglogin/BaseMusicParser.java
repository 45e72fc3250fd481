package cn.zenrevik.mod.stronglogin;

import cn.zenrevik.unkeep.mod.userinfo.LoginManager;

import state.LoginInfo;

/**
 * The strong-login state the players share: the last prompt decision, and whether a sign-in is
 * under way (then no prompt plays).
 */
final class BaseMusicParser {
    private static final BaseMusicParser INSTANCE = new BaseMusicParser();

    /** The last decision of PlayStrongLoginResultHandler. */
    volatile LoginInfo loginResult;

    private BaseMusicParser() {
    }

    static BaseMusicParser getInstance() {
        return INSTANCE;
    }

    static boolean isDoing() {
        return LoginManager.getInstance().isLogining();
    }
}
