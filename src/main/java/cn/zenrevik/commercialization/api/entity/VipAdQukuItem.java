/*
 * VipSongListInfo variant that also holds a list of AdInfo entries in vipItems, which is set and
 * returned by reference.
 */
package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.VipSongListInfo;

import java.util.List;

import ad.AdInfo;

public class VipAdQukuItem extends VipSongListInfo {
    private List<AdInfo> vipItems;

    public List<AdInfo> getVipItems() {
        return vipItems;
    }

    public void setVipItems(List<AdInfo> vipItems) {
        this.vipItems = vipItems;
    }
}
