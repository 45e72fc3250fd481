package network;

import cn.zenrevik.base.bean.Music;
import feature.BaseUserFeature;

/** What the home page asks about the daily recommendation list that plays. */
public interface NetworkService extends BaseUserFeature {

    /** Whether the list that plays now is the daily recommendation. */
    boolean isDailyRecommendList();

    /** Whether that list holds the song. */
    boolean containsMusic(Music music);

    /** The daily recommendation's songs: its default tab, and its first and second other tabs. */
    void loadDefaultRecommend(recommend.DailyRecommendCallback callback);

    void loadTypeOneRecommend(recommend.DailyRecommendCallback callback);

    void loadTypeTwoRecommend(recommend.DailyRecommendCallback callback);

    /** The daily recommendation last loaded, null before one has loaded. */
    recommend.RecommendInfo getRecommendInfo();

    /** Plays the songs from index as the daily recommendation list. */
    void playDailyRecommend(recommend.RecommendInfo info, java.util.List<Music> musics, int index);

    /** Told when the daily recommendation starts to play (null: nobody). */
    void setPlayStateCallback(h6.PlayStateCallback callback);

    /** Whether the song is among the favourites. */
    boolean isFavorite(Music music);
}
