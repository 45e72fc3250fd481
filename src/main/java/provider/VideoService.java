package provider;

import android.os.Handler;

import java.util.List;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.ApiCallback;
import cn.zenrevik.open.base.ApiRequest;

/**
 * The video (MV) content VideoApi hands out: an artist's videos, a video's play address and video
 * search. Callbacks run on the looper of the calling thread.
 */
public interface VideoService {
    ApiRequest fetchVideos(long artistId, ApiCallback<List<Video>> callback);

    ApiRequest fetchVideoPlayUrl(long videoId, ApiCallback<String> callback);

    ApiRequest fetchVideoList(String keyword, int from, int len, boolean polyphonic, ApiCallback<VideoList> callback);

    void cancelRequests(Handler handler);
}
