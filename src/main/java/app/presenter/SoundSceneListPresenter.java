/*
 * Loads the sound scene list for a SoundSceneCallback view. loadScenes wraps a DefaultListRequest
 * in a CgiRequest that runs on the NET job pool, with this presenter as its callback. onResult
 * then posts the handling through EventBus, so view updates and error reports run inside that
 * posted task.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.open.ResultCallback;

import app.callback3.SoundSceneCallback;
import app.net.request.CgiRequest;
import app.list.request.DefaultListRequest;

import event.EventBus;

public class SoundSceneListPresenter extends RequestPresenter<SoundSceneCallback>
        implements ResultCallback<KwList<SoundSceneInfo>> {

    @Override
    public void onResult(final ApiResult<KwList<SoundSceneInfo>> result) {
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                // Success requires a non-null result whose isSuccess() is true, and the whole
                // ApiResult is then handed to the view.
                if (result != null && result.isSuccess()) {
                    if (getView() != null) {
                        getView().onSoundScenesLoaded(result);
                    }
                } else {
                    // A null result has no code of its own, so the fixed 1002 is reported instead.
                    if (result != null) {
                        notifyError(result.getCode());
                    } else {
                        notifyError(1002);
                    }
                }
            }
        });
    }

    public void loadScenes() {
        super.showEmpty();
        DefaultListRequest request = new DefaultListRequest();
        CgiRequest task = new CgiRequest(null, request, this);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }
}
