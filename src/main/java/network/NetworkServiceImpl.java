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
        return music != null && isDailyRecommendList() && list.indexOfRid(music.rid) >= 0;
    }
}
