/*
 * Base for paged list pages that keeps every loaded item in dataList and the next page index in
 * pageIndex. loadData resets both on refresh, onPageLoaded appends a page and advances the index,
 * and loadFirstVisible replays cached items instead of reloading. Only the index goes into the
 * saved state; the items last only as long as the fragment instance.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLog;

import app.callback3.PagedListCallback;

import app.presenter.BasePresenter;

public abstract class BaseOnlineListFragment<V extends PagedListCallback<D>, T extends BasePresenter<V>, D> extends BaseMvpFragment<V, T> implements PagedListCallback<D> {
    private int pageIndex;
    private KwList<D> dataList = new KwList<>();

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // 已有缓存数据时直接重新分发，否则重新加载
        if (null != dataList && dataList.getCount() > 0) {
            // Example: with pageIndex 3 and cached items, the index drops to 2, the list is
            // replaced by an empty one, and onPageLoaded appends the copy and raises the index
            // back to 3, so overrides of onPageLoaded see all cached items as one page.
            KwList kwListBak = new KwList<D>(dataList);
            KwLog.logInfo(BaseOnlineListFragment.class.getSimpleName(), this + "onFragmentFirstVisible");
            pageIndex--;
            dataList = new KwList<D>();
            onPageLoaded(kwListBak);
        } else {
            KwLog.logInfo(BaseOnlineListFragment.class.getSimpleName(), this + "onFragmentFirstVisible load");
            loadData(true);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            // Only the index is restored; dataList keeps whatever this instance already holds.
            pageIndex = savedInstanceState.getInt("key_page");
        }
        KwLog.logInfo(BaseOnlineListFragment.class.getSimpleName(), this + "onViewStateRestored: "
                + dataList+ "page:"+pageIndex);
    }

    /**
     * 获取分页索引
     * @return int 分页索引
     */
    public int getPageIndex() {
        return pageIndex;
    }

    protected void loadData(boolean isRefresh) {
        KwLog.logInfo(BaseOnlineListFragment.class.getSimpleName(), this + "loadData");
        int page = getPageIndex();
        if (isRefresh) {
            // A refresh restarts at page 0 with an empty list; otherwise the index is kept.
            page = 0;
            dataList.clear();
        }
        setPageIndex(page);
    }

    protected void saveData(@Nullable KwList<D> kwList) {
        if (kwList != null) {
            KwLog.logInfo(BaseOnlineListFragment.class.getSimpleName(), this + "saveData kwList: " + kwList.getCount()
                    + " saveDataList: " + dataList.getCount());
            // The total is overwritten by the newest page while its items are appended.
            dataList.setTotal(kwList.getTotal());
            dataList.addItems(kwList.getItems());
        }
    }

    public void setPageIndex(int i) {
        pageIndex = i;
    }

    @Override
    public void onPageLoaded(KwList<D> kwList) {
        saveData(kwList);
        // The index advances even when the page is null and nothing was saved.
        pageIndex++;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_page", pageIndex);
        KwLog.logInfo(BaseOnlineListFragment.class.getSimpleName(), this + "onSaveInstanceState page: " + pageIndex
                + " saveDataList: " + dataList.getCount());
    }
}
