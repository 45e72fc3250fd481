/*
 * Load-more footer using item_refresh_footer. It matches the horizontal footer except for its
 * layout. The refresh layout calls onStart, onError and onStateChanged, each showing the loading
 * row or the message line but never both at once. updateTheme recolors the two text views whenever
 * the skin's deep mode changes.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import event.EventBus;
import cn.zenrevik.base.uilib.LoadingView;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusixxxxx.R;

public class RefreshFooter extends BaseRefreshFooter {
    private LinearLayout loadingContainer;
    private LoadingView loadingView;
    private TextView moreText;
    private TextView stateText;

    public RefreshFooter(@NonNull Context context) {
        super(context);
    }

    /**
     * Hides the loading row, shows the message line and stops the spinner, so nothing keeps
     * animating out of sight.
     */
    private void showErrorState() {
        loadingContainer.setVisibility(View.GONE);
        stateText.setVisibility(View.VISIBLE);
        stopLoading();
    }

    private void showLoadingState() {
        loadingContainer.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.GONE);
    }

    public void onStart(int lable) {
        showLoadingState();
    }

    /**
     * Calls the empty base handler, then shows the loading row. Failure text is set only in
     * onStateChanged.
     */
    public void onError(int lable) {
        super.onError(lable);
        showLoadingState();
    }

    /**
     * There are three cases: an empty message with failure shows errorText, an empty message with
     * success shows the loading row, and a non-empty message shows that text in the error line
     * whatever the success flag is.
     */
    public void onStateChanged(int lable, CommonRefreshLayout.RefreshState refreshState) {
        if (TextUtils.isEmpty(refreshState.getMessage())) {
            if (!refreshState.isSuccess()) {
                showErrorState();
                setStateText(errorText);
                return;
            }
            showLoadingState();
            return;
        }
        showErrorState();
        setStateText(refreshState.getMessage());
    }

    protected int getLayoutId() {
        return R.layout.item_refresh_footer;
    }

    protected void initViews() {
        loadingContainer = findViewById(R.id.linearLayout_loading);
        stateText = findViewById(R.id.tv_load_more_net_error);
        loadingView = findViewById(R.id.progress_load_more);
        moreText = findViewById(R.id.tv_load_more);
    }

    public void updateTheme(boolean deepMode) {
        ViewUtils2.setTextColor(deepMode ? this.getResources().getColor(R.color.kw_color_white) : this.getResources().getColor(R.color.kw_color_black1), moreText, stateText);
    }

    public void setStateText(String text) {
        stateText.setText(text);
    }

    /**
     * Makes no call when the spinner is missing or already running.
     */
    public void startLoading() {
        if (!(loadingView == null || loadingView.isLoading())) {
            loadingView.startLoading();
        }
    }

    /**
     * The stop is deferred to an EventBus task rather than made directly. The isLoading test is
     * taken before posting, not when the task runs.
     */
    public void stopLoading() {
        if (loadingView != null && loadingView.isLoading()) {
            EventBus.getInstance().post(new EventBus.TaskCallback() {
                public void call() {
                    loadingView.stopLoading();
                }
            });
        }
    }
}
