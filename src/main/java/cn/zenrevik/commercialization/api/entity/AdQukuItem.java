/*
 * Ad list item that extends BaseQukuItemList with a list of AdInfo entries, which the setter
 * stores as given.
 */
package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import java.util.List;

import ad.AdInfo;

public class AdQukuItem extends BaseQukuItemList {
    private List<AdInfo> items;

    public List<AdInfo> getItems() {
        return items;
    }

    public void setItems(List<AdInfo> items) {
        this.items = items;
    }
}
