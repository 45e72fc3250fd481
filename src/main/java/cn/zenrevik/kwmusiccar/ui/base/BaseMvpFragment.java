/*
 * Base for list pages that create a presenter in onCreate and tear it down in onDestroyView, after
 * the parent's view teardown. initRecyclerView picks the layout manager and spacing by screen
 * orientation through two overridable factories. initGridRecyclerView builds a horizontal grid
 * with a given row count. Both finish with the onRecyclerViewCreated hook, and showErrorToast maps
 * error codes to message strings.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import settings.ColumnCountHelper;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ScreenUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;

import app.callback3.MvpView;

import app.presenter.BasePresenter;

import decoration.GridSpacingDecoration;
import decoration.SpaceItemDecoration2;

public abstract class BaseMvpFragment<V extends MvpView, T extends BasePresenter<V>> extends LazyLoadFragment {
    protected T presenter;

    /**
     * 初始化RecyclerView
     *
     * @param view RecyclerView
     * @param recyclerViewId  id号
     * @return 返回RecyclerView实例
     */
    protected RecyclerView initRecyclerView(View view, int recyclerViewId) {
        // Orientation is resolved once and passed to both factories, so the layout manager and the
        // decoration agree; a null decoration from an override is skipped.
        RecyclerView recyclerView = view.findViewById(recyclerViewId);
        boolean isPortraitMode = ScreenUtils.resolvePortrait(true, KwApp.getInstance());
        recyclerView.setLayoutManager(createLayoutManager(isPortraitMode));
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration(isPortraitMode);
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        onRecyclerViewCreated(recyclerView);
        return recyclerView;
    }

    protected RecyclerView initGridRecyclerView(View view, int recyclerViewId, int spanCount, int space) {
        RecyclerView recyclerView = view.findViewById(recyclerViewId);
        RecyclerView.LayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, LinearLayoutManager.HORIZONTAL, false);
        // Spacing is added only for a positive space; with a horizontal orientation the span count
        // is the number of rows.
        if (space > 0) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(ScreenUtils2.getScreenWidth(), space, false));
        }
        recyclerView.setLayoutManager(layoutManager);
        onRecyclerViewCreated(recyclerView);
        return recyclerView;
    }

    /**
     * 显示错误
     *
     * @param error  错误码（3: 无数据, 2: 网络错误, 6: 未登录）
     */
    protected void showErrorToast(int error) {
        String msg;
        // Codes other than 3, 2 and 6 fall to the server-error text; for example, 5 shows
        // server_error.
        if(error == 3){
            msg = getResources().getString(R.string.no_data_error);
        }else if(error == 2) {
            msg = getResources().getString(R.string.network_error);
        }else if(error == 6) {
            msg = getResources().getString(R.string.logout);
        }else{
            msg = getResources().getString(R.string.server_error);
        }
        ToastUtils.postToastForced(msg);
    }

    protected abstract T createPresenter();

    /**
     * 子类自己实现列表布局
     * @param isPortraitMode 是否竖屏
     * @return RecyclerView.LayoutManager
     */
    protected @NonNull
    RecyclerView.LayoutManager createLayoutManager(boolean isPortraitMode) {
        RecyclerView.LayoutManager layoutManager = null;
        if (isPortraitMode) {
            // Portrait uses a vertical grid with the column count from ColumnCountHelper.
            layoutManager = new KwGridLayoutManager(getContext(), ColumnCountHelper.getColumnCount(), LinearLayoutManager.VERTICAL, false);
        } else {
            // In landscape the grid scrolls sideways through the wide layout's rows.
            layoutManager = new KwGridLayoutManager(getContext(), ScreenUtils2.getSpanCount(), LinearLayoutManager.HORIZONTAL, false);
        }
        return layoutManager;
    }

    /**
     * 子类自己实现列表分割线
     * @param isPortraitMode 是否竖屏
     * @return RecyclerView.ItemDecoration
     */
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortraitMode) {
        RecyclerView.ItemDecoration itemDecoration = null;
        if (isPortraitMode) {
            itemDecoration = new SpaceItemDecoration2(10, 10, false);
        } else {
            itemDecoration = new GridSpacingDecoration(ScreenUtils2.getScreenWidth(), (int)getResources().getDimension(R.dimen.x20), false);
        }
        return itemDecoration;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter runs once per onCreate, before any view exists.
        presenter = createPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached and destroyed after the parent has unregistered its listeners
        // and released the view.
        presenter.detachView();
        presenter.onDestroy();
    }
}
