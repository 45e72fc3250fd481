package radio;

import java.util.List;

import app.callback3.MvpView;
import cn.zenrevik.base.bean.quku.RadioInfo;

/**
 * The music radio page as RadioMusicPresenter drives it. Load state codes: 2 network error,
 * 3 no data, anything else a server error.
 */
public interface RadioMusicView extends MvpView {
    void onSuccess(List<RadioInfo> radios);

    void onLoadStateChanged(int stateCode);

    /** A load has started: the state view shows its loading display. */
    void hideState();
}
