package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.List;

/**
 * The user's VIP rights for the logs: the types of the rights in force, comma-separated, or "0"
 * when there is none.
 */
public final class VipUtils {
    private VipUtils() {
    }

    public static String getVipType() {
        List<VipUserInfo> infos = UserInfoHelper.getVipUserInfos();
        StringBuilder types = new StringBuilder();
        if (infos != null) {
            for (VipUserInfo info : infos) {
                if (info != null && info.isValid()) {
                    if (types.length() > 0) {
                        types.append(',');
                    }
                    types.append(info.vipType);
                }
            }
        }
        return types.length() == 0 ? "0" : types.toString();
    }
}
