/*
 * Callbacks the home recommendation presenter uses to hand results to its screen: ad errors,
 * focus-picture ads, a tapped item's songs, a popup ad and the home song lists, on top of
 * BaseCallback.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.commercialization.AdType;

import app.callback3.BaseCallback;

import java.util.List;

import ad.AdInfo;

interface HomeRecommendView extends BaseCallback {
    void showAdError(AdType adType);

    void showFocusPicAds(List<AdInfo> list, AdType adType);

    void showMusicList(List<Music> list, BaseQukuItem baseQukuItem);

    void showPopupAd(AdInfo adInfo);

    void showSongLists(KwList<SongListInfo> kwList);
}
