/*
 * Shows the vinyl album grid and routes each album tap to VinylMusicFragment. The constructor
 * picks a portrait or landscape layout once. onViewCreated builds the RecyclerView, creates the
 * adapters and applies the current skin mode. loadFirstVisible creates the StateView, attaches the
 * presenter and starts the load. The presenter then answers through onSuccess, onError or
 * onFinish, which update the state view and the album adapter. reportPageIn stores pageStartTime,
 * and reportPageOut uses it to report how long the page was shown.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import app.log.LogReporter;
import app.screen.DecorationFactory;
import app.screen.GridLayoutFactory;
import app.xpm.XpmManager;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ContextReleaseUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.statistics.SourceType;
import skin.SkinManager;

import recycler.BaseAdapter;
import zhenxuan.VinylAlbumAdapter;
import header.HeadIconAdapter;
import header.IconTabAdapter;
import navigation.BundleUtils;
import navigation.FragmentNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's VinylView, and also registers as a StateListener in onStart2.
 */
public class VinylFragment extends BaseMvpFragment<VinylView, VinylPresenter> implements VinylView, StateListener {
    private VinylAlbumAdapter albumAdapter;
    private RecyclerView recyclerView;
    private StateView statusView;
    private ConcatAdapter concatAdapter;
    /**
     * This stays null in portrait mode without the alternate layout, so every use of it checks for
     * null first.
     */
    private BaseAdapter headerAdapter;

    public VinylFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        // Orientation is read only at construction, so a later rotation does not change which
        // content layout is used.
        if (ScreenUtils.isPortraitMode()) {
            //竖屏
            setContentLayoutRes(R.layout.fragment_vinyl_vertical);
        } else {
            //横屏
            setContentLayoutRes(R.layout.fragment_vinyl);
        }
    }

    private void initAdapters() {
        //黑胶列表的适配器
        albumAdapter = new VinylAlbumAdapter(this, ScreenUtils.isPortraitMode());
        albumAdapter.setOnItemClickListener((adapter, position) -> onAlbumClick(adapter, position));
        //竖版模式需要头部图片tab
        if (ScreenUtils.isPortraitMode()) {
            // In portrait mode, only the alternate layout gets a header row; otherwise the concat
            // adapter holds the albums alone.
            if (ServiceLocator.INSTANCE.getLayoutConfig().isAlternateLayout()) {
                //头部图片
                headerAdapter = new IconTabAdapter(R.drawable.icon_vinyl_ver, R.drawable.icon_vinyl_ver_deep);
            } else {
                headerAdapter = null;
            }
        } else {
            headerAdapter = new HeadIconAdapter(R.drawable.icon_vinyl_head_left, R.drawable.icon_vinyl_head_left_deep);
        }
        // The header adapter goes before the album adapter, so the header rows sit above the album
        // grid.
        if (headerAdapter != null) {
            headerAdapter.setOnItemClickListener((adapter, position) -> showVinylDescDialog(adapter, position));
            concatAdapter = new ConcatAdapter(headerAdapter, albumAdapter);
        } else {
            concatAdapter = new ConcatAdapter(albumAdapter);
        }
    }

    private void onAlbumClick(BaseAdapter adapter, int position) {
        // The instanceof test also rejects null items, so a bad position does nothing.
        if ((adapter.getItem(position) instanceof VinylAlbumInfo)) {
            VinylAlbumInfo albumInfo = (VinylAlbumInfo) adapter.getItem(position);
            // The child path is the current page's source plus the album name; for example, root
            // "VinylMusic" with album "Blue" yields a path ending in "Blue".
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            // An album without a name adds no path segment, but it is still opened and logged.
            if (albumInfo.getName() != null) {
                sourceType.appendChild(albumInfo.getName());
            }
            FragmentNavigator.open(VinylMusicFragment.class, BundleUtils.create()
                    .setTitle(albumInfo.getName()).setSourceType(sourceType).put("vinylItem", albumInfo).build());
            //开始日志上报
            Map<String, String> map = new HashMap<>();
            map.put("EVENT_NAME", "click_VinylMusic_Album");
            map.put("page_id", getPageCode());
            map.put("elem_name", albumInfo.getName());
            map.put("elem_id", Long.toString(albumInfo.getId()));
            // The click event is logged under the album's full source path, not under this page's
            // path.
            LogReporter.reportKeyValueExtras(sourceType.generatePath(), "OPEN_PAGE", map);
            //结束日志上报

        }
    }

    //黑胶专辑列表头(说明)
    private void showVinylDescDialog(BaseAdapter adapter, int position) {
        // The dialog shows fixed title and body strings with only a close button and no follow-up
        // action.
        DialogUtils.showConfirmDialog(getContext(), false,
                getString(R.string.vinyl_des_title),
                getString(R.string.vinyl_des),
                getString(R.string.dialog_close),
                null);
    }

    @Override
    public String getPageCode() {
        // This code is the key for the search keyword removal, for page logs and for the click
        // event's page_id.
        return "VinylMusic";
    }


    //初始化状态视图
    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        View rootView = getRootView();
        // If there is no root view, statusView stays null; onFinish, onError and onSuccess all
        // check for that.
        if (rootView != null) {
            statusView = new StateView(rootView, () -> retryLoad());
        }
        // The view is attached before loading, so the presenter's callbacks have a target.
        presenter.attachView(this);
        presenter.loadData();
    }

    /**
     * A retry from the state view repeats the same request as the first load.
     */
    private void retryLoad() {
        presenter.loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isVerticalOrientation) {
        // A decoration from the provider wins; the factory default is used only when the provider
        // returns null.
        RecyclerView.ItemDecoration outDecoration = ServiceLocator.INSTANCE.getDecorationProvider().createDecoration(0, isVerticalOrientation);
        if (outDecoration != null) {
            return outDecoration;
        }
        return DecorationFactory.createDefault(isVerticalOrientation);
    }


    //fragment中系列方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void reportPageIn() {
        SearchApi.removeKeyword(getPageCode());
        // Page-in is logged only for a named page, but the start time below is always recorded.
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String sourcePath = null;
            if (sourceType != null) {
                sourcePath = sourceType.generatePath(true);
            }
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn, sourcePath,
                    getPageCode(), "", "", -1L, getUrlSchemeKey());
            LogReporter.saveCurrentPage(sourcePath);
        }
        // elapsedRealtime is monotonic, so the duration in reportPageOut is not thrown off by
        // clock changes.
        LogReporter.savePageShowTime(this.pageStartTime = SystemClock.elapsedRealtime());
    }

    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String sourcePath = sourceType != null ? sourceType.generatePath(true) : null;
            String pageCode = getPageCode();
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut, sourcePath,
                    pageCode, "", "", SystemClock.elapsedRealtime() - this.pageStartTime, getUrlSchemeKey());
        }
        // The current page is cleared even when no page-out event was sent.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    //回调方法

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // The visible state uses the deep background; otherwise the main background colour is
        // used.
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(isVisibleToUser ? R.color.deep_background : R.color.main_background_color),
                getRootView());

        if (headerAdapter != null) {
            // The header rows are rebound after the mode switch, so they are redrawn for the new
            // mode.
            headerAdapter.notifyDataSetChanged();
        }
        // These null checks matter if visibility changes before onViewCreated has created the
        // adapters.
        if (albumAdapter != null) {
            albumAdapter.setDeepMode(isVisibleToUser);
        }
        ServiceLocator.INSTANCE.getSkinHandler().applySkin(this, isVisibleToUser);
    }


    @NonNull
    @Override
    protected GridLayoutManager createLayoutManager(boolean isVerticalOrientation) {
        // The alternate layout config picks which grid variant the factory builds.
        if (ServiceLocator.INSTANCE.getLayoutConfig().isAlternateLayout()) {
            return GridLayoutFactory.createAlternateLayout(getActivity(), isVerticalOrientation);
        }
        return GridLayoutFactory.createDefaultLayout(getActivity(), isVerticalOrientation);
    }

    @Override
    public void onFinish() {
        //加载结束
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public void onError(int err) {
        if (statusView == null) {
            return;
        }
        // Any earlier state is cleared first. Code 3 (sent by the presenter for an empty list)
        // shows empty, 2 shows a network error, and any other code shows a generic error.
        statusView.reset();
        if (err == 3) {
            statusView.showEmpty();
        } else if (err == 2) {
            statusView.showNetworkError();
        } else {
            statusView.showError();
        }
    }

    //重写Fragment基类方法
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scheme parameters are parsed before the view helper reads getSourceType.
        parseSchemeParams(savedInstanceState, getArguments());
        // Only landscape mode gets the view helper header, and it is given this page's source
        // type.
        if (!ScreenUtils.isPortraitMode()) {
            //非竖屏初始化页头
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        //处理标题
        ((TextView) view.findViewById(R.id.text_title)).setText(KwApp.getInstance().getString(R.string.home_vinyl_music_title));
        // The search entry is hidden on this page.
        ViewUtils2.setVisibility(View.GONE, (LinearLayout) view.findViewById(R.id.iv_search));
        //recyclerview
        recyclerView = initRecyclerView(view, R.id.rv_content);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported under the "VINYL_LIST" tag.
                XpmManager.INSTANCE.report(2, "VINYL_LIST", newState);
            }
        });
        //处理列表适配器
        initAdapters();
        // This must run after initAdapters, because concatAdapter is only created there.
        recyclerView.setAdapter(concatAdapter);
        // Applies the skin's current deep mode once, so the first frame matches the theme.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContextReleaseUtils.release(getContext());
    }

    @Override
    public void onSuccess(List<VinylAlbumInfo> data) {
        if (statusView != null) {
            // The state view is cleared so the list shows instead of the loading or error state.
            statusView.reset();
        }
        // albumAdapter is not null-checked here, so results must arrive after onViewCreated has
        // run.
        albumAdapter.setData(data);
    }

    @Override
    protected VinylPresenter createPresenter() {
        return new VinylPresenter();
    }
}
