/*
 * Receives paged AlbumInfo lists, and also loaded ads and ad clicks, each tagged with an AdType.
 */
package app.callback3;

import ad.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.commercialization.AdType;

import java.util.List;

public interface AdAlbumCallback extends PagedListCallback<AlbumInfo> {
    void onAdsLoaded(List<AdInfo> ads, AdType adType);

    void onAdClicked(AdType adType);
}
