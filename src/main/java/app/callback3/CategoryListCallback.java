/*
 * Delivers a list whose entries are each a KwList of CategoryListInfo.
 */
package app.callback3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.util.List;

public interface CategoryListCallback extends BaseCallback {
    void onSuccess(List<KwList<CategoryListInfo>> lists);
}
