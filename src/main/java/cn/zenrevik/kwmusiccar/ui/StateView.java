/*
 * Drives one status area inside a host layout: a loading indicator, a clickable state panel with
 * an icon, a title and a detail line for empty, network-error, server-error or custom cases, and a
 * load-more footer. The constructor looks up each view by id in the given root and wires a tap on
 * the panel to RetryListener.onRetry. Each state method refreshes the text colors, hides the
 * loading layout, then fills in and shows the panel, while showLoading hides the panel instead.
 * The one-line methods near the end are other names for these few operations.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusixxxxx.R;

import skin.SkinManager;

public class StateView {
    private final TextView tvName;
    private final TextView tvDetail;
    private final ImageView ivState;
    private final View layoutState;
    private final TextView tvLoading;
    private final View layoutLoadMore;
    private final ImageView ivLoading;
    private final View layoutLoading;
    private boolean lightMode; // 为 true 时始终使用浅色文字
    private AnimationDrawable loadingAnimation;

    /**
     * Defaults lightMode to false, so the text color follows the skin's deep mode.
     */
    public StateView(View rootView, RetryListener listener) {
        this(rootView, false, listener);
    }

    public StateView(View rootView, boolean lightMode, RetryListener listener) {
        this.lightMode = lightMode;
        layoutState = rootView.findViewById(R.id.layout_state);
        ivState = rootView.findViewById(R.id.iv_state);
        tvName = rootView.findViewById(R.id.tv_name);
        tvDetail = rootView.findViewById(R.id.tv_detail);
        tvLoading = rootView.findViewById(R.id.tv_loading);
        layoutLoadMore = rootView.findViewById(R.id.layout_load_more);
        ImageView ivPullLoading = rootView.findViewById(R.id.iv_pull_loading);
        ivLoading = rootView.findViewById(R.id.iv_loading);
        layoutLoading = rootView.findViewById(R.id.layout_loading);
        // Taps reach the listener only while the panel is clickable: showLoading turns that off
        // and each state method turns it back on; a null listener makes taps do nothing.
        if (layoutState != null) {
            layoutState.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRetry();
                }
            });
        }
        // Sets colors at creation; after that, each show method refreshes them.
        refreshColors();
    }

    private void applyLightColors() {
        int color = SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_white_alpha_60);
        ViewUtils2.setTextColors(color, tvName, tvDetail, tvLoading);
    }

    private void applyDarkColors() {
        int color = SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_black_alpha_60);
        ViewUtils2.setTextColors(color, tvName, tvDetail, tvLoading);
    }

    public void hideLoadMore() {
        ViewUtils2.setVisibility(View.GONE,
                layoutLoadMore);
    }

    public void hideState() {
        ViewUtils2.setVisibility(View.GONE,
                layoutState, layoutLoading);
    }

    /**
     * Does not repaint; the new mode appears on the next show call or refreshColors.
     */
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    public void showCustomState(int icon, String name, String detail) {
        refreshColors();
        ViewUtils2.setVisibility(View.GONE,
                layoutLoading);
        ViewUtils2.setClickable(true, layoutState);
        ViewUtils2.setVisibility(View.VISIBLE,
                layoutState);
        // Zero means no icon and hides ivState; any other value is used as a drawable resource id.
        if (icon != 0) {
            ViewUtils2.setVisibility(View.VISIBLE, ivState);
            ViewUtils2.setImageRes(icon, ivState);
        } else {
            ViewUtils2.setVisibility(View.GONE, ivState);
        }
        ViewUtils2.setText(name, tvName);
        ViewUtils2.setVisibility(View.VISIBLE,
                tvDetail);
        ViewUtils2.setText(detail, tvDetail);
    }

    public void showNoData() {
        showNoDataState(true);
    }

    public void showNoDataState(boolean showIcon) {
        // Only this empty state also hides the load-more footer; the error and custom states leave
        // it as it is.
        hideLoadMore();
        refreshColors();
        ViewUtils2.setVisibility(View.GONE,
                layoutLoading);
        ViewUtils2.setClickable(true, layoutState);
        ViewUtils2.setVisibility(View.VISIBLE,
                layoutState);
        if (showIcon) {
            ViewUtils2.setVisibility(View.VISIBLE, ivState);
            ViewUtils2.setImageRes(R.drawable.default_nodata_errortip_nor, ivState);
        } else {
            ViewUtils2.setVisibility(View.GONE, ivState);
        }
        ViewUtils2.setText("没有数据", tvName);
        ViewUtils2.setVisibility(View.GONE,
                tvDetail);
    }

    public void showLoading() {
        refreshColors();
        ViewUtils2.setVisibility(View.VISIBLE,
                layoutLoading, ivState);

        // The panel is made unclickable as well as hidden, so a tap while loading cannot trigger a
        // retry.
        ViewUtils2.setClickable(false, layoutState);
        ViewUtils2.setVisibility(View.GONE,
                layoutState);
        ViewUtils2.setImageRes(R.drawable.anim_loading, ivState);
        // The drawable is read from ivLoading once and cached. It must be an AnimationDrawable, or
        // the cast throws. A null drawable leaves nothing to start, and the lookup is tried again
        // on the next call.
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) ivLoading.getDrawable();
        }
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    public void showNetworkError() {
        showNetworkErrorState(true);
    }

    public void showNetworkErrorState(boolean showIcon) {
        refreshColors();
        ViewUtils2.setVisibility(View.GONE,
                layoutLoading);
        ViewUtils2.setClickable(true, layoutState);
        ViewUtils2.setVisibility(View.VISIBLE,
                layoutState);
        if (showIcon) {
            ViewUtils2.setVisibility(View.VISIBLE, ivState);
            ViewUtils2.setImageRes(R.drawable.default_network_errortip_nor, ivState);
        } else {
            ViewUtils2.setVisibility(View.GONE, ivState);
        }
        ViewUtils2.setText("网络错误", tvName);
        ViewUtils2.setVisibility(View.VISIBLE,
                tvDetail);
        ViewUtils2.setText("请检查网络设置后点击屏幕重试", tvDetail);
    }

    public void showServerError() {
        showServerErrorState(true);
    }

    public void showServerErrorState(boolean showIcon) {
        refreshColors();
        ViewUtils2.setVisibility(View.GONE,
                layoutLoading);
        ViewUtils2.setClickable(true, layoutState);
        ViewUtils2.setVisibility(View.VISIBLE,
                layoutState);
        if (showIcon) {
            ViewUtils2.setVisibility(View.VISIBLE, ivState);
            // Server errors reuse the network-error icon.
            ViewUtils2.setImageRes(R.drawable.default_network_errortip_nor, ivState);
        } else {
            ViewUtils2.setVisibility(View.GONE, ivState);
        }
        ViewUtils2.setText("服务器错误", tvName);
        ViewUtils2.setVisibility(View.VISIBLE,
                tvDetail);
        ViewUtils2.setText("请点击屏幕重试", tvDetail);
    }

    public void refreshColors() {
        // Deep mode also selects the white 60%-alpha text; the black 60%-alpha color is used only
        // when lightMode is false and deep mode is off.
        if (lightMode || SkinManager.getInstance().isDeepMode()) {
            applyLightColors();
        } else {
            applyDarkColors();
        }
    }

    /** Hides the loading view only; an error or empty state stays. */
    public void hideLoading() {
        ViewUtils2.setVisibility(View.GONE, layoutLoading);
    }

    /**
     * Aliases: the state and finish names only hide loading, the content, hide and reset names
     * hide both panel and loading, the empty, failure and network names open the matching state,
     * and the skin and theme names call refreshColors.
     */
    public void showState() { hideLoading(); }
    public void onLoadFinished() { hideLoading(); }
    public void showContent() { hideState(); }
    public void hide() { hideState(); }
    public void hideAll() { hideState(); }
    public void reset() { hideState(); }
    public void showEmpty() { showNoData(); }
    public void showEmptyView() { showNoData(); }
    public void showError() { showServerError(); }
    public void showFailed() { showServerError(); }
    public void showFailure() { showServerError(); }
    public void showLoadFailed() { showServerError(); }
    public void showNoNetwork() { showNetworkError(); }
    public void showNetError() { showNetworkError(); }
    public void applySkin() { refreshColors(); }
    public void applyTheme() { refreshColors(); }
    public void refreshSkin() { refreshColors(); }
    public void refreshStyle() { refreshColors(); }

    public interface RetryListener {
        void onRetry();
    }
}
