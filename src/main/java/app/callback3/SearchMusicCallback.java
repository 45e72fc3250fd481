/*
 * Paged Music results that also get separate deliveries of ads and SearchDirectInfo entries.
 */
package app.callback3;

import ad.AdInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;

import java.util.List;

public interface SearchMusicCallback extends PagedListCallback<Music> {
    void onSearchAds(List<AdInfo> ads);

    void onSearchDirects(List<SearchDirectInfo> directInfos);
}
