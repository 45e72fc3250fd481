package login;

import cn.zenrevik.unkeep.mod.userinfo.LoginManager;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoManagerImpl;

/**
 * The account manager that ServiceHub hands out: the app's own sign-in (UserInfoManagerImpl)
 * under the LoginManager names.
 */
public class LoginManagerImpl extends UserInfoManagerImpl implements LoginManager {
    @Override
    public void init() {
        super.init();
        // Loads the saved account and starts the silent sign-in.
        syncUserInfo();
    }
}
