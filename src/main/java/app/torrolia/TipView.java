package app.torrolia;

import androidx.annotation.NonNull;

import app.callback3.MvpView;

import tip.TipInfo;

public interface TipView extends MvpView {

    /**
     * 设置深色模式
     *
     * @param darkMode true--深色，false--浅色
     */
    void setDarkMode(boolean darkMode);

    /**
     * 隐藏tips
     */
    void hideTips();

    /**
     * 显示tip
     *
     * @param info 相关业务数据
     */
    void showTips(TipInfo info);

    /**
     * 设置tip按钮点击事件的处理对象
     *
     * @param listener 处理对象
     */
    void setClickListener(TipActionListener listener);

    /**
     * action is 1 for the play button and 2 for the close button, as TorroLiaTipView sends
     * them.
     */
    interface TipActionListener {

        void onTipAction(@NonNull TipView view, int action);
    }
}
