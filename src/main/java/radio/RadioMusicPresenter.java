/*
 * Fetches one page of stations at a time and reports to the attached view. loadRadioList resets
 * the state view and starts the fetch. onRadios maps a failure to a state code, treats null or
 * empty data as code 3, and otherwise passes the list on. Answers that arrive after the view is
 * gone are dropped.
 */
package radio;

import java.util.List;

import app.presenter.BasePresenter;
import app.presenter.RequestPresenter;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.base.ApiRequest;

/**
 * Loads the music radio stations, one page at a time.
 */
public class RadioMusicPresenter extends BasePresenter<RadioMusicView> {
    /**
     * Every page asks for 30 stations.
     */
    private static final int PAGE_SIZE = 30;

    private ApiRequest request;

    public void loadRadioList(int page) {
        RadioMusicView view = getView();
        if (view != null) {
            view.hideState();
        }
        // Only the newest request is kept, so onDestroy cancels that one.
        request = KwApiV2.fetchZoneMusicRadioMore(page, PAGE_SIZE, this::onRadios);
    }

    private void onRadios(ApiResult<List<RadioInfo>> result) {
        RadioMusicView view = getView();
        if (view == null) {
            return;
        }
        if (!result.isSuccess()) {
            view.onLoadStateChanged(RequestPresenter.mapErrorCode(result.getCode()));
        } else if (result.getData() == null || result.getData().isEmpty()) {
            view.onLoadStateChanged(3);
        } else {
            view.onSuccess(result.getData());
        }
    }

    /** The request still running is cancelled with the page. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
