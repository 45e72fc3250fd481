package app.torrolia;

import cn.zenrevik.open.ResultCallback;

import tip.TipInfo;

/**
 * Drives one tip: init starts it, fetchTips hands TipInfo to the callback, submit hands over a
 * play listener, and release ends it.
 */
public interface TipManager {

    /**
     * 判断跨端续播开关是否打开
     *
     * @return true--打开
     */
    boolean isSwitchOpen();

    /**
     * 提交tip
     *
     * @param listener 监听
     */
    int submit(TorroLiaManager.PlayListener listener);

    /**
     * 获取tip，结果交给回调
     *
     * @param callback 回调
     */
    void fetchTips(ResultCallback<TipInfo> callback);

    /**
     * 初始化：刷新开关并注册监听
     */
    void init();

    /**
     * 做一些清理工作
     */
    void release();
}
