/*
 * Callbacks for load-more and refresh requests, set through setRefreshListener.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

public interface RefreshListener {
    void onLoadMore();

    void onRefresh();
}
