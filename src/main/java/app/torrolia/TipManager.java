package app.torrolia;

import cn.zenrevik.open.ResultCallback;

import tip.TipInfo;

/**
 * Drives one tip: submit hands over a play listener, the callback receives TipInfo, and dismiss
 * and release end it.
 */
public interface TipManager {

    /**
     * 判断当前是否正在显示
     *
     * @return true--显示
     */
    boolean isShowing();

    /**
     * 提交tip
     *
     * @param listener 监听
     */
    int submit(TorroLiaManager.PlayListener listener);

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    void setCallback(ResultCallback<TipInfo> callback);

    /**
     * 关闭tip
     */
    void dismiss();

    /**
     * 做一些清理工作
     */
    void release();
}
