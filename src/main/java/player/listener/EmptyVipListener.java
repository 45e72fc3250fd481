/*
 * Each VipListener callback, including loading, expiry and errors, is a no-op here; subclasses
 * override only those they need.
 */
package player.listener;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

import listener.VipListener;

public class EmptyVipListener implements VipListener {


    @Override
    public void onVipLoaded() {

    }

    @Override
    public void onVipListLoaded(List<VipUserInfo> list) {

    }

    @Override
    public void onVipExpired() {

    }

    @Override
    public void onVipError(int i, String s) {

    }
}
