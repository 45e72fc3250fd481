/*
 * Logout-listener callback holding the token and autoplay flag that login captured. When the
 * logout result arrives, it passes them, with the success and timeout flags, to
 * SdkLoginControl.handleLogout, which continues the login flow.
 */
package sdk.login;

import cn.zenrevik.unkeep.mod.userinfo.ResultCallbackDefaults;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoController;

public final class SdkLoginCallback implements UserInfoController.ResultCallback {
    public final SdkLoginControl owner;
    public final String kwToken;
    public final boolean autoPlay;

    public SdkLoginCallback(SdkLoginControl sdkLoginControl, String kwToken, boolean autoPlay) {
        this.owner = sdkLoginControl;
        this.kwToken = kwToken;
        this.autoPlay = autoPlay;
    }

    @Override
    public int getType() {
        return ResultCallbackDefaults.getType(this);
    }

    @Override
    public final void onResult(boolean isSuccess, boolean isTimeOut) {
        SdkLoginControl.handleLogout(this.owner, this.kwToken, this.autoPlay, isSuccess, isTimeOut);
    }
}
