/*
 * Receiver for artist categories: a selected index and a KwList of ArtistCategoryInfo.
 */
package app.callback3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

public interface ArtistCategoryCallback extends BaseCallback {
    void onArtistCategoryIndex(int index);

    void onArtistCategoriesLoaded(KwList<ArtistCategoryInfo> list);
}
