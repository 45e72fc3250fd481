package recommend;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * Answer to a daily recommendation request: the recommendation and its songs, or an error code.
 */
public interface DailyRecommendCallback {
    void onSuccess(RecommendInfo info, List<Music> musics);

    void onError(int errorCode);
}
