package network;

import java.util.List;
import cn.zenrevik.base.bean.Music;
import feature.BaseUserFeature;
import recommend.DailyRecommendCallback;
import recommend.RecommendInfo;

/** What the home page asks about the daily recommendation list that plays. */
public interface NetworkService extends BaseUserFeature {

    /** Whether the list that plays now is the daily recommendation. */
    boolean isDailyRecommendList();

    /** Whether that list holds the song. */
    boolean containsMusic(Music music);

    /** Loads the "新热" tab of the daily recommendation. */
    void loadTypeOneRecommend(DailyRecommendCallback callback);

    /** Loads the daily recommendation's new songs. */
    void loadTypeTwoRecommend(DailyRecommendCallback callback);

    /** Loads the "发现" tab of the daily recommendation. */
    void loadDefaultRecommend(DailyRecommendCallback callback);

    /** Plays the songs of a daily recommendation from the given position. */
    void playDailyRecommend(RecommendInfo info, List<Music> musics, int position);
}
