/*
 * Base page with a retry state view: onViewCreated wires a StateView to the page, and a retry
 * reloads the current page index through onPageRefresh, which subclasses override. The index is
 * saved under current_page and read back in onCreate.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.StateView;

import app.callback3.BaseCallback;

/**
 * 重试Fragment
 */
public class BaseOnlineFragment extends BaseKuwoFragment implements StateView.RetryListener, BaseCallback {
    /**
     * 当前页面
     */
    private int currentPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The index defaults to 0 when the key is missing.
            currentPage = savedInstanceState.getInt("current_page", 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new StateView(view, this);
    }

    protected void loadCurrentPage() {
        onPageRefresh(currentPage);
    }

    protected void onPageRefresh(int page) {
    }

    @Override
    public void onRetry() {
        // A retry reloads the same page index rather than the first page.
        loadCurrentPage();
    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_page", getCurrentPage());
    }

    /**
     * 获取当前页面索引
     *
     * @return 索引
     */
    public int getCurrentPage() {
        return currentPage;
    }
}
