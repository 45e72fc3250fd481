/*
 * Splash ad presenter contract that adds a callback listener, which receives this view once the
 * presenter reports ready.
 */
package ad.view;

import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;

import adview.SplashAdView;

public interface AdView<V extends SplashAdView> extends IAdPresenter<V> {

    void setCallback(Listener listener);

    interface Listener {

        void onPresenterReady(AdView<?> adView);

    }

}
