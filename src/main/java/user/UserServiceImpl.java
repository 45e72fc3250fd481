package user;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

/**
 * Starts with the user's saved sign-in state.
 */
public class UserServiceImpl implements UserService {
    @Override
    public void init() {
        KwLog.logInfo("UserService", "signed in: " + UserInfoHelper.isLoggedIn());
    }

    @Override
    public void release() {
    }
}
