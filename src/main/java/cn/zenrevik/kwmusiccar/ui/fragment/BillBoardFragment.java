/*
 * Lists all charts as a grid of cards and opens BillBoardDetailFragment for the one tapped.
 * onViewCreated attaches the presenter, requests ad banners until a non-empty batch has arrived,
 * requests the charts, and builds a ConcatAdapter. In portrait that is a three-column vertical
 * grid of charts; in landscape it is a two-row horizontal grid with a PlayControlAdapter header
 * before the charts. Ads and charts come back through separate callbacks in either order, and
 * adItems and items are kept as fields so whichever arrives second rebuilds the list with the
 * single ad entry first. Horizontal scrolling past a fixed distance reveals the small play
 * control.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ad.AdInfo;
import app.callback3.BillboardListCallback;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.api.entity.AdQukuItem;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.BillboardAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.PlayControlAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import decoration.SpacingItemDecoration;
import app.auto.ServiceLocator;
import app.presenter.BillboardPresenter;
import recycler.BaseAdapter;
import app.log.LogReporter;
import navigation.FragmentNavigator;
import skin.SkinManager;
import app.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class BillBoardFragment extends BaseMvpFragment<BillboardListCallback, BillboardPresenter> implements
        BillboardListCallback, StateView.RetryListener {

    private StateView stateHelper;
    private RecyclerView recyclerView;
    private ConcatAdapter concatAdapter;
    private BillboardAdapter billboardAdapter;
    private View smallPlayControl;
    @Nullable
    private PlayControlAdapter adHeaderAdapter;

    // 广告位数据
    private List<AdQukuItem> adItems;
    /**
     * The last list handed to the adapter, ads included. onBillboardAdsLoaded filters AdQukuItem
     * entries out of it before rebuilding.
     */
    private List<BaseQukuItemList> items;

    private View rootView2;
    /**
     * Cleared once a non-empty ad batch arrives. A later view re-creation on the same instance
     * then skips loadBanners, while the charts still reload every time.
     */
    private boolean needRefresh = true;

    public BillBoardFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(ScreenUtils.isPortraitMode()
                ? R.layout.fragment_bill_board_vertical
                : R.layout.fragment_bill_board);
    }

    @RequiresApi(api = 23)
    private void initViews(View rootView) {
        // StateView shows the loading and error overlays and sends retry taps back to onRetry
        // through this fragment.
        stateHelper = new StateView(rootView, this);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        recyclerView.setNestedScrollingEnabled(false);
        smallPlayControl = rootView.findViewById(R.id.layout_small_playcontrol);
        AutoSplitTextView textTitle = rootView.findViewById(R.id.text_title);
        textTitle.setText("排行榜");
        //初始化皮肤主题
        applyTheme(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Returns the fallback when the fragment has no context or the context has no resources;
     * otherwise it returns the dimension as a whole pixel size.
     */
    private int getDimenOr(@DimenRes int resId, int defaultValueIfFailed) {
        Context context = getContext();
        if (context == null) {
            return defaultValueIfFailed;
        }
        Resources resources = context.getResources();
        if (resources != null) {
            return resources.getDimensionPixelSize(resId);
        } else {
            return defaultValueIfFailed;
        }
    }

    /**
     * Stores the given list and, when ads are known, builds a fresh list with the ads first. For
     * example, one ad entry and 12 charts give 13 items with the ad at index 0. Callers must pass
     * an ad-free list, or the ad entry appears twice.
     */
    private void setItems(List<BaseQukuItemList> items) {
        this.items = items;
        // 广告位放在榜单前面
        if (adItems != null) {
            List<BaseQukuItemList> recItems = new ArrayList<>();
            recItems.addAll(adItems);
            recItems.addAll(items);
            this.items = recItems;
        }
        billboardAdapter.setItems(this.items);
    }

    /**
     * initViews also calls this before either adapter exists, hence the null checks. The ad header
     * is visible only in deep mode, and notifyDataSetChanged rebinds the chart cards under the new
     * skin.
     */
    protected void applyTheme(boolean isDeep) {
        if (isDeep) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance()
                    .getSkinColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance()
                    .getSkinColor(R.color.main_background_color), getRootView());
        }

        if (stateHelper != null) {
            stateHelper.refreshColors();
        }
        if (billboardAdapter != null) {
            billboardAdapter.notifyDataSetChanged();
        }

        if (adHeaderAdapter != null) {
            adHeaderAdapter.setVisible(isDeep);
        }

        ServiceLocator.configHolder.getSkinConfig().applyTheme(this, isDeep);
    }

    @Override
    public void onError(int errorCode) {
        // Code 2 shows the network error state and 3 the empty state; every other code falls
        // through to the server error state.
        if (errorCode == 2) {
            stateHelper.showNetworkError();
        } else if (errorCode == 3) {
            stateHelper.showNoData();
        } else {
            stateHelper.showServerError();
        }
    }

    /**
     * Left empty; the presenter is attached and its loads are started in onViewCreated instead.
     */
    protected void bindPresenter(Bundle bundle) {
    }

    @Override
    public void onRetry() {
        // A retry reloads the charts only. Banners are requested solely from onViewCreated.
        stateHelper.showLoading();
        // 重新加载数据
        presenter.loadBillboards();
    }

    @Override
    public void onFinish() {
        stateHelper.showLoading();
    }

    @Override
    protected BillboardPresenter createPresenter() {
        return new BillboardPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scheme parameters are parsed here, before any view exists.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad header is released together with the view; the next onViewCreated creates a new
        // one in landscape.
        if (adHeaderAdapter != null) {
            adHeaderAdapter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 广告解除显示状态
        if (adHeaderAdapter != null) {
            adHeaderAdapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adHeaderAdapter != null) {
            adHeaderAdapter.resume();
        }
    }

    @Override
    public void onSuccess(List<BillboardInfoV2> billboardInfoV2s) {
        // The overlay is hidden even for an empty result. In that case the previous items stay in
        // the adapter.
        stateHelper.hideState();
        // 设置排行榜列表请求的返回数据
        if (billboardInfoV2s != null && billboardInfoV2s.size() > 0) {
            // Starts a new list each time: the ad entry first, then every group's charts in order.
            // For example, one ad entry plus groups of 5 and 3 charts gives 9 items.
            items = new ArrayList<>();
            // 设置榜单广告位
            if (adItems != null && adItems.size() > 0) {
                items.addAll(adItems);
            }
            for (int i = 0; i < billboardInfoV2s.size(); i++) {
                items.addAll(billboardInfoV2s.get(i).getBillboardList());
            }
            // 更新界面
            billboardAdapter.setItems(items);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //关联presenter&view
        presenter.attachView(this);
        // initViews runs before either load is requested, so stateHelper exists for the error and
        // finish callbacks.
        rootView2 = getRootView();
        //初始化界面
        initViews(rootView2);

        //先去加载数据
        if (needRefresh) {
            // 获取广告位数据
            presenter.loadBanners();
        }
        // 获取榜单数据
        presenter.loadBillboards();
        // The order of adapters here sets the display order inside the ConcatAdapter; in landscape
        // the play-control header comes before the charts.
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = new ArrayList<>();
        billboardAdapter = new BillboardAdapter(this);
        // 处理排行榜列表点击事件
        billboardAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Only chart entries navigate, so taps on the ad entry at the head of the list do
                // nothing here.
                if (adapter.getItem(position) instanceof BillboardInfo) {
                    BillboardInfo billboardInfo = (BillboardInfo) adapter.getItem(position);
                    SourceType newSourceType = SourceType.makeSourceTypeWithRoot(BillBoardFragment.this.getSourceType());
                    // The chart name, passed through makeNoEmptyStr, becomes both the new child
                    // node of the source path and the detail page's name.
                    String sourceName = billboardInfo != null ? SourceType.makeNoEmptyStr(billboardInfo.getName()) : "unknown";
                    newSourceType.appendChild(sourceName);
                    Bundle bundle = BaseKuwoFragment.buildArguments(sourceName, newSourceType);
                    // BillBoardDetailFragment.readArguments reads this key when scheme parameters
                    // gave it no positive id.
                    bundle.putSerializable("billboardInfo", billboardInfo);
                    FragmentNavigator.navigateTo(BillBoardDetailFragment.class, bundle);
                    LogReporter.reportKeyValue(newSourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });

            //竖屏展示
            if (ScreenUtils.isPortraitMode()) {
                // Portrait: three columns scrolling vertically, holding charts only.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                adapters.add(billboardAdapter);
            } else {//横屏展示
                initViewHelper(view);
                getViewHelper().setSourceType(getSourceType());
                adHeaderAdapter = new PlayControlAdapter();
                adHeaderAdapter.setSourceType(getSourceType());
                adHeaderAdapter.setVisible(SkinManager.getInstance().isDeepMode());
                adapters.add(adHeaderAdapter);
                adapters.add(billboardAdapter);
                // Landscape: two rows scrolling horizontally.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                // A decoration from the configured factory takes precedence. Without one, cards
                // get x15 spacing in both directions and x23 header spacing.
                RecyclerView.ItemDecoration decoration = ServiceLocator.configHolder.getDecorationFactory().createDecoration(3, false);
                if (decoration != null) {
                    recyclerView.addItemDecoration(decoration);
                } else {
                    SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.x15), getResources().getDimensionPixelSize(R.dimen.x15), true);
                    itemDecoration.setHeaderSpacing(getResources().getDimensionPixelSize(R.dimen.x23));
                    recyclerView.addItemDecoration(itemDecoration);
                }
            }
            concatAdapter = new ConcatAdapter(adapters);
            recyclerView.setAdapter(concatAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running horizontal offset since the listener was added. It grows and shrinks with
            // dx, so scrolling back below the threshold hides the control again.
            private int totalScrolled = 0;
            // Computed once, when the listener is created while the fragment is attached. For
            // example, dimensions of 375 and 36 pixels give a threshold of 411.
            private final int threshold = getDimenOr(R.dimen.big_player_width,
                    375) + getDimenOr(R.dimen.x36, 0);

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only dx counts. The portrait grid scrolls vertically, so there dx stays 0.
                totalScrolled += dx;
                if (totalScrolled >= threshold) {
                    ViewUtils2.setVisibility(View.VISIBLE, smallPlayControl);
                } else {
                    ViewUtils2.setVisibility(View.GONE, smallPlayControl);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change is reported with type 2 under the BILLBOARD_LIST tag.
                XpmManager.INSTANCE.report(2, "BILLBOARD_LIST", newState);
            }
        });
    }

    @Override
    public String getPageCode() {
        return "Any";
    }

    @Override
    public void onBillboardsEmpty() {

    }

    @Override
    public void onBillboardAdsLoaded(List<AdInfo> adInfos) {
        // A null or empty batch changes nothing, so needRefresh stays true and banners are
        // requested again the next time the view is created.
        if (adInfos != null && adInfos.size() > 0) {
            adItems = new ArrayList<>();
            // All ads are wrapped into one AdQukuItem, so the list gains exactly one entry however
            // many ads arrive.
            AdQukuItem adQukuItem = new AdQukuItem();
            adQukuItem.setItems(adInfos);
            adItems.add(adQukuItem);
            // 如果榜单数据已经获取成功，则更新界面
            if (items != null && items.size() > 0) {
                // Charts are already shown, so the old ad entry is stripped and setItems prepends
                // the new one. When the charts arrive later, onSuccess adds the ads itself.
                List<BaseQukuItemList> billboards = new ArrayList<>();
                for (BaseQukuItemList item : items) {
                    if (!(item instanceof AdQukuItem)) {
                        billboards.add(item);
                    }
                }
                setItems(billboards);
            }
            needRefresh = false;
        }
    }
}
