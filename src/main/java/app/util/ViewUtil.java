/*
 * Static helpers for converting dp to pixels and for reading a list item with its index clamped to
 * the list bounds.
 */
package app.util;

import cn.zenrevik.base.util.DeviceUtils;

import java.util.List;

import app.list.request.ItemListParam.ListItem;

public class ViewUtil {

    /**
     * 转换dp到px
     *
     * @param dp dp值
     * @return px
     */
    public static int toPixels(double dp) {
        return (int) ((dp) * DeviceUtils.density + 0.5);
    }

    /**
     * Index -1 returns the first item and index size returns the last; an empty list throws from
     * list.get.
     */
    public static ListItem getClampedItem(List<ListItem> list, int index) {
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        } else {
            if (index < 0) {
                return list.get(0);
            } else {
                return list.get(list.size() - 1);
            }
        }
    }


}
