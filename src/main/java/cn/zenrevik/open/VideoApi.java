package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.inner.ServiceRegistry;

import java.util.List;

import provider.DefaultVideoService;
import provider.VideoService;

/**
 * VideoApi is aimed to provide api for media relative info
 *
 */
public class VideoApi {

    /**
     * Set only by the listener below, so at least one status change must have been delivered
     * before any method here is used.
     */
    private static VideoService contentApi;

    static {
        // Registered once when the class loads; every later status change replaces the service, so
        // calls go to the most recent one.
        ServiceRegistry.registerListener(new ServiceRegistry.StatusListener() {

            @Override
            public void onStatusChanged(int contentTypeStatus) {
                VideoService tempVideoApi = ServiceRegistry
                        .getService(contentTypeStatus, VideoService.class);
                // When the registry has no VideoService for this status, fall back to the default
                // so contentApi is not left null.
                if (tempVideoApi == null) {
                    contentApi = new DefaultVideoService();
                } else {
                    contentApi = tempVideoApi;
                }
                KwLog.logDebug("KwVideoApi","ContentTypeMgr -> KwVideoApi-contentAPI:" + contentApi);
            }
        });
    }

    /**
     * 获取指定歌手相关的视频
     * @param artistId 歌手ID
     * @param callback 用于处理视频查询结果的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchVideos(long artistId, final ApiCallback<List<Video>> callback) {
        return contentApi.fetchVideos(artistId, callback);
    }

    /**
     * 获取视频播放地址
     * @param videoId 视频ID
     * @param callback 用于处理视频播放地址查询结果的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchVideoPlayUrl(long videoId, ApiCallback<String> callback) {
        return contentApi.fetchVideoPlayUrl(videoId, callback);
    }

    /**
     * 取消对应Handler的请求。
     * @param handler 需要取消请求的 Handler
     */
    public static void cancelRequests(Handler handler) {
        contentApi.cancelRequests(handler);
    }

    /**
     * 获取视频列表
     * @param keyword      搜索关键词
     * @param from         起始位置
     * @param len          数据长度
     * @param polyphonic   附加标志
     * @param callback     用于处理视频列表查询结果的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchVideoList(String keyword, int from, int len, boolean polyphonic, ApiCallback<VideoList> callback) {
        // from and len pick a window of results; polyphonic is passed through unchanged.
        return contentApi.fetchVideoList(keyword, from, len, polyphonic, callback);
    }
}
