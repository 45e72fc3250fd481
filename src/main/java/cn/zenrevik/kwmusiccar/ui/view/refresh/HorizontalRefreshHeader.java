/*
 * Pull-to-refresh header using item_refresh_header_hor, with a loading row and a state line in
 * tv_refresh_state. onPrepare and onRelease return to the loading row, and onStateChanged chooses
 * between the loading row and a message. updateTheme colors both texts white in deep mode and
 * black1 otherwise.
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

public class HorizontalRefreshHeader extends BaseRefreshHeader {
    private LinearLayout loadingContainer;
    private LoadingView loadingView;
    private TextView moreText;
    private TextView stateText;

    public HorizontalRefreshHeader(@NonNull Context context) {
        super(context);
    }

    /**
     * Stops the spinner before showing the message line, so the animation does not keep running
     * under the hidden loading row.
     */
    private void showErrorState() {
        loadingContainer.setVisibility(View.GONE);
        stopLoading();
        stateText.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        loadingContainer.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.GONE);
    }

    /**
     * Each new pull clears a message left from the last result.
     */
    public void onPrepare(int move, int max) {
        super.onPrepare(move, max);
        showLoadingState();
    }

    public void onRelease(int move, int max) {
        super.onRelease(move, max);
        showLoadingState();
    }

    /**
     * An empty message maps to errorText on failure or to the loading row on success. A non-empty
     * message is always displayed as error text, even when isSuccess is true. The move and max
     * values are not used.
     */
    public void onStateChanged(int move, int max, CommonRefreshLayout.RefreshState refreshState) {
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
        return R.layout.item_refresh_header_hor;
    }

    protected void initViews() {
        loadingContainer = findViewById(R.id.linearLayout_loading);
        stateText = findViewById(R.id.tv_refresh_state);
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
     * Starts only when the view exists and isLoading is false. The double negation reads as "not
     * null and not loading".
     */
    public void startLoading() {
        if (!(loadingView == null || loadingView.isLoading())) {
            loadingView.startLoading();
        }
    }

    /**
     * The check runs immediately, but the stop happens when the posted EventBus task runs. A start
     * requested in between may therefore be followed by this stop.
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
