/*
 * Operations a refresh container offers its owner: finishing or forcing refresh, turning refresh,
 * load-more and pulling on or off, marking the end of data, attaching a listener and scroll bar,
 * and resetting or releasing.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;

public interface RefreshLayoutControl {
    void finishRefresh();

    void release();

    void resetState();

    void setLoadMoreEnabled(boolean enabled);

    void setNoMoreData(boolean noMoreData);

    void setPullEnabled(boolean enabled);

    void setRefreshEnabled(boolean enabled);

    void setRefreshListener(RefreshListener listener);

    void setRefreshing(boolean refreshing);

    void setScrollBar(CommonScrollBar scrollBar);

    void setVisibility(int visibility);
}
