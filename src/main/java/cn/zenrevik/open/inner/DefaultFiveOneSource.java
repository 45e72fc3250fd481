/*
 * Builds list-request parameters for 5.1-channel albums and for one album's songs. Each request
 * runs as a CgiRequest on the NET job pool, and the task itself is returned as the ApiRequest.
 * Callbacks go through the Handler created with this object.
 */
package cn.zenrevik.open.inner;

import android.os.Handler;

import app.http.HttpRequestTask;
import app.net.request.CgiRequest;
import app.list.request.AlbumListParam;
import app.list.request.CollectRequest;
import app.list.request.FiveOneAlbumParam;
import app.list.request.ListRequest;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.open.ResultCallback2;
import cn.zenrevik.open.base.ApiRequest;

public class DefaultFiveOneSource implements FiveOneSource {

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this object must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler();

    private <T> ApiRequest submitRequest(ListRequest request, ResultCallback2<T> resultCallback) {
        HttpRequestTask task = new CgiRequest<>(handler, request, resultCallback);
        // Requests of type CollectRequest switch the task to POST.
        if (request instanceof CollectRequest) {
            task.setUsePost(true);
        }

        // The task is queued rather than run inline, so it returns before any response arrives.
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return task;
    }

    @Override
    public ApiRequest fetchFiveOneMusic(AlbumInfo albumInfo, int page, int pageSize, ResultCallback2<KwList<Music>> resultCallback2) {
        AlbumListParam param = new AlbumListParam();
        param.setAlbumId(albumInfo.getAlbumId());
        param.setAlbumName(albumInfo.getName());
        param.setSubtitle(albumInfo.getSubtitle());
        // pn takes page and rn takes pageSize, both unchanged.
        param.setPn(page);
        param.setRn(pageSize);
        return this.submitRequest(param, resultCallback2);
    }

    @Override
    public ApiRequest fetchFiveOneAlbums(ResultCallback2<KwList<AlbumInfo>> resultCallback2) {
        return this.submitRequest(new FiveOneAlbumParam(), resultCallback2);
    }
}
