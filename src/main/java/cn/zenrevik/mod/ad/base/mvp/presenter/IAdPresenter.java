/*
 * Generic contract for an ad presenter tied to a view type V that extends AdView2. load, show and
 * release drive it, while isReady, getState and getType report on it. A registered listener
 * receives State changes along with the presenter that raised them.
 */
package cn.zenrevik.mod.ad.base.mvp.presenter;

import cn.zenrevik.mod.ad.base.AdType;

import adview.AdView2;

public interface IAdPresenter<V extends AdView2> {

    void load();

    void show();

    void release();

    // 是否已经准备好了显示
    boolean isReady();

    // 获取当前的广告状态
    State getState();

    // 获取当前的广告类型
    AdType getType();

    void setListener(AdPresenterListener<V> listener);


    // 与View相关联
    void attachView(V view);

    void detachView();

    // 获取绑定的View
    V getView();

    interface AdPresenterListener<V extends AdView2> {

        void onStateChanged(IAdPresenter<V> presenter, State state);
    }

    enum State {
        Init, // 初始状态
        Loading,  // 开始加载
        Loaded, // 加载成功
        Showing, // 广告正在展示
        Success,
        Fail,
        OpenAd,
        Skip, // 跳过
        ForceStop // 强制停止
    }
}
