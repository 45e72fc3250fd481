package network;

import android.os.Handler;
import android.os.Looper;
import java.util.List;
import app.list.request.DailyHotRequest;
import app.list.request.DailyNewRequest;
import app.list.request.DailyRecommendRequest;
import app.list.request.ListRequest;
import app.manager.ServiceHub;
import app.net.request.CgiRequest;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.kwmusiccar.util.PlayController;
import prefs.PreferenceHelper;
import recommend.DailyRecommendCallback;
import recommend.RecommendInfo;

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

    @Override
    public void loadTypeOneRecommend(DailyRecommendCallback callback) {
        load(new DailyHotRequest(), callback);
    }

    @Override
    public void loadTypeTwoRecommend(DailyRecommendCallback callback) {
        load(new DailyNewRequest(), callback);
    }

    @Override
    public void loadDefaultRecommend(DailyRecommendCallback callback) {
        load(new DailyRecommendRequest(), callback);
    }

    /** Fetches the list on the NET pool; the answer comes back on the main thread. */
    private void load(ListRequest request, DailyRecommendCallback callback) {
        CgiRequest<KwList<Music>> task = new CgiRequest<>(new Handler(Looper.getMainLooper()), request, result -> {
            if (result.isSuccess() && result.getData() != null) {
                RecommendInfo info = new RecommendInfo();
                info.setTitle(DAILY_LIST_NAME);
                callback.onSuccess(info, result.getData().getList());
            } else {
                callback.onError(result.getCode());
            }
        });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    @Override
    public void playDailyRecommend(RecommendInfo info, List<Music> musics, int position) {
        PlayController.getInstance().replaceAndPlay(musics, position);
        PreferenceHelper.setString("appconfig", "key_pre_play_list_from", "", true);
    }
}
