/*
 * Generic base for list callbacks: a BaseCallback whose onPageLoaded receives a KwList of T.
 */
package app.callback3;

import cn.zenrevik.base.bean.KwList;

public interface PagedListCallback<T> extends BaseCallback {
    void onPageLoaded(KwList<T> list);
}
