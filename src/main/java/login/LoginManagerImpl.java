package login;

import android.os.Handler;
import android.os.Looper;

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
        // Loads the saved account and starts the silent sign-in once this manager is in place
        // (init runs inside the constructor).
        new Handler(Looper.getMainLooper()).post(this::syncUserInfo);
    }
}
