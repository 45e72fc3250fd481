/*
 * A chart list item; getPicUrl is another name for the inherited image URL.
 */
package cn.zenrevik.base.bean.quku;

/**
 * A chart (billboard).
 */
public class BillboardInfo extends BaseQukuItemList {

    public String getPicUrl() {
        return getImageUrl();
    }
}
