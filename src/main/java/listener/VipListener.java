/*
 * A music-data observer for VIP data: loaded, a list of VipUserInfo entries, expiry, and errors
 * with a code and a message.
 */
package listener;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

import listenerbase.MusicDataListener;

public interface VipListener extends MusicDataListener {
    void onVipLoaded();
    void onVipListLoaded(List<VipUserInfo> vip);
    void onVipExpired();
    void onVipError(int code, String message);
}
