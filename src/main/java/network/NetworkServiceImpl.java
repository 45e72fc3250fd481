/*
 * Loads the daily recommendation from one of three remote feeds and keeps the latest result as the
 * current RecommendInfo. Chosen songs are played by rebuilding a temporary list named
 * DAILY_LIST_NAME in the list manager. Whether that list is playing is judged only by the player's
 * current list carrying that name, so any list with the same name counts.
 */
package network;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/**
 * The daily recommendation as the home page sees it: the list it started plays when the player's
 * current list carries its name.
 */
public class NetworkServiceImpl implements NetworkService {
    /** The name the daily recommendation list plays under. */
    static final String DAILY_LIST_NAME = "每日推荐";

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isDailyRecommendList() {
        MusicList list = ServiceHub.getPlayerEvents().getCurrentMusicList();
        return list != null && DAILY_LIST_NAME.equals(list.getName());
    }

    @Override
    public boolean containsMusic(Music music) {
        MusicList list = ServiceHub.getPlayerEvents().getCurrentMusicList();
        // Songs are matched by rid, so a different Music object with the same rid counts as
        // contained.
        return music != null && isDailyRecommendList() && list.indexOfRid(music.rid) >= 0;
    }

    /**
     * Written by every successful load and by playDailyRecommend with a non-null info;
     * getRecommendInfo reads it back.
     */
    private recommend.RecommendInfo recommendInfo;
    private h6.PlayStateCallback playStateCallback;

    @Override
    public void loadDefaultRecommend(recommend.DailyRecommendCallback callback) {
        // All three loads share onRecommend, so whichever finishes last sets the current
        // recommendation.
        cn.zenrevik.open.KwApiV2.fetchDailyDiscoveryMusic(0, result -> onRecommend(result, callback));
    }

    @Override
    public void loadTypeOneRecommend(recommend.DailyRecommendCallback callback) {
        cn.zenrevik.open.KwApiV2.fetchDailyHotMusic(0, result -> onRecommend(result, callback));
    }

    @Override
    public void loadTypeTwoRecommend(recommend.DailyRecommendCallback callback) {
        cn.zenrevik.open.KwApiV2.fetchDailyReviewMusic(0, result -> onRecommend(result, callback));
    }

    /** A loaded page becomes the current recommendation, titled with the list's name and the first song's cover. */
    private void onRecommend(cn.zenrevik.base.bean.ApiResult<cn.zenrevik.base.bean.KwList<Music>> result,
                             recommend.DailyRecommendCallback callback) {
        if (result == null || !result.isSuccess() || result.getData() == null || result.getData().getList() == null
                || result.getData().getList().isEmpty()) {
            // A null result, or one that reports success but holds no songs, gives code 3; a
            // failed result passes its own code on.
            callback.onError(result == null || result.isSuccess() ? 3 : result.getCode());
            return;
        }
        java.util.List<Music> musics = result.getData().getList();
        recommend.RecommendInfo info = new recommend.RecommendInfo();
        info.setTitle(DAILY_LIST_NAME);
        info.setCoverUrl(musics.get(0).imgUrl);
        // Stored before the callback runs, so getRecommendInfo already returns it inside
        // onSuccess.
        recommendInfo = info;
        callback.onSuccess(info, musics);
    }

    @Override
    public recommend.RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    @Override
    public void playDailyRecommend(recommend.RecommendInfo info, java.util.List<Music> musics, int index) {
        // Null or empty songs leave the current list and the player untouched, and the callback is
        // not told.
        if (musics == null || musics.isEmpty()) {
            return;
        }
        if (info != null) {
            recommendInfo = info;
        }
        cn.zenrevik.mod.list.IListMgr lists = ServiceHub.getListMgr();
        // Removing the list by name before adding an empty one clears the songs of an earlier
        // recommendation before the new ones are inserted.
        lists.removeMusicList(DAILY_LIST_NAME);
        lists.addMusicList(new cn.zenrevik.unkeep.mod.list.MusicListInner(cn.zenrevik.base.bean.ListType.LIST_TEMPORARY, DAILY_LIST_NAME));
        lists.insertMusics(DAILY_LIST_NAME, musics);
        // The list is looked up again by name, so the player gets the instance held by the list
        // manager; index picks the song to start from.
        ServiceHub.getPlayerEvents().playListFrom(lists.getMusicListByName(DAILY_LIST_NAME), index, 0);
        // The callback runs right after playListFrom is called, on the caller's thread.
        if (playStateCallback != null) {
            playStateCallback.onPlayStateChanged();
        }
    }

    @Override
    public void setPlayStateCallback(h6.PlayStateCallback callback) {
        playStateCallback = callback;
    }

    @Override
    public boolean isFavorite(Music music) {
        return cn.zenrevik.kwmusiccar.util.MusicListUtils.isFavorite(music);
    }
}
