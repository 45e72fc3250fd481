/*
 * Searches videos by keyword for a VideoPagedCallback view. searchVideos issues
 * VideoApi.fetchVideoList only for type -1 and keeps the request so onDestroy can cancel it. The
 * callback either reports the code it received or passes the VideoList to handleVideos, which
 * rejects a zero total with 3 and otherwise converts the list to a KwList for the view.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.ApiCallback;
import cn.zenrevik.open.VideoApi;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.VideoPagedCallback;

public class VideoSearchPresenter extends RequestPresenter<VideoPagedCallback> {

    private ApiRequest searchRequest;

    private void handleVideos(VideoList list) {
        if (list.getTotal() == 0) {
            notifyError(3);
        } else {
            showVideos(list);
        }
    }

    private void showVideos(VideoList list) {
        if (getView() == null) {
            return;
        }
        // Copies the videos into a KwList and carries the total over, since the view takes a
        // KwList.
        KwList<Video> videos = new KwList<>(list.getVideos());
        videos.setTotal(list.getTotal());
        getView().onPageLoaded(videos);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }

    public void searchVideos(int type, String key, int page, int pageSize) {
        super.showEmpty();
        // Any other type starts no request after showEmpty.
        if (type == -1) {
            searchRequest = VideoApi.fetchVideoList(key, page, pageSize, true, new ApiCallback<VideoList>() {
                @Override
                public void onResult(int code, String errorMessage, VideoList result) {
                    // A missing result or missing video list is reported with the code the
                    // callback received.
                    if (result == null || result.getVideos() == null) {
                        notifyError(code);
                    } else {
                        handleVideos(result);
                    }
                }
            });
        }
    }
}
