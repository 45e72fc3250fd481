package pay;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import prefs.PreferenceHelper;

/**
 * The temporary account that pays and plays before sign-in, as CacheManager.saveUserSession keeps it.
 */
public final class PayUserManager {

    private PayUserManager() {
    }

    /** Null while no temporary account is saved. */
    public static UserInfo getLocalPayUserInfo() {
        String uid = PreferenceHelper.getString("appconfig", "key_temp_uid", "");
        if (TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid)) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUid(Integer.parseInt(uid));
        info.setSid(PreferenceHelper.getString("appconfig", "key_temp_sid", ""));
        return info;
    }
}
