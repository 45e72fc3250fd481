package network;

import cn.zenrevik.base.bean.Music;
import feature.BaseUserFeature;

/** What the home page asks about the daily recommendation list that plays. */
public interface NetworkService extends BaseUserFeature {

    /** Whether the list that plays now is the daily recommendation. */
    boolean isDailyRecommendList();

    /** Whether that list holds the song. */
    boolean containsMusic(Music music);
}
