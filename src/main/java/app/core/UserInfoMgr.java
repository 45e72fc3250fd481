/*
 * Holds one shared, synchronized VIP entry list; each update replaces it wholesale and each read
 * returns a fresh copy.
 */
package app.core;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP entries that the last charge answer carried for the signed-in user.
 */
public final class UserInfoMgr {
    private static final UserInfoMgr INSTANCE = new UserInfoMgr();
    private List<VipUserInfo> vipUserInfos = new ArrayList<>();

    private UserInfoMgr() {
    }

    public static UserInfoMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void updateVipUserInfo(List<VipUserInfo> infos) {
        // Copies the input so that later changes to the caller's list do not reach this state;
        // null becomes an empty list.
        vipUserInfos = infos == null ? new ArrayList<>() : new ArrayList<>(infos);
    }

    public synchronized List<VipUserInfo> getVipUserInfos() {
        return new ArrayList<>(vipUserInfos);
    }
}
