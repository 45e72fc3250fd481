/*
 * Shows the song-list categories passed in the list argument as a grid, with three columns in
 * portrait and four in landscape. onCreate reads the list. onViewCreated builds the grid, scroll
 * bar and click handling, then registers the fragment for theme support, which onDestroyView
 * undoes. Tapping a category opens SongSheetFragment with a source path extended by the category
 * name.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.ClassifiedSongListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import decoration.SpaceItemDecoration;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import app.log.LogReporter;

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.xpm.XpmManager;

/**
 * 分类歌单界面
 */
public class SongListFragment extends LazyLoadFragment implements StateListener, ThemeListener {

    private RecyclerView recyclerView;
    private CommonScrollBar scrollBar;
    private ClassifiedSongListAdapter adapter;
    // 分类列表，取自参数
    private KwList<CategoryListInfo> categoryList;
    private CommonRefreshLayout refreshLayout;

    public SongListFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    protected void loadFirstVisible(@Nullable Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        if (getArguments() != null && getArguments().getInt("index", -1) == 0) {
            reportPageIn();
        }
    }

    private void bindScrollBar() {
        refreshLayout.attachScrollBar(scrollBar);
    }

    /**
     * Column count is fixed by orientation: 3 in portrait, 4 in landscape.
     */
    private int getColumnCount(boolean isPortrait) {
        if (isPortrait) {
            return 3;
        } else {
            return 4;
        }
    }

    private void initViews(View view) {
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        ServiceLocator.INSTANCE.getScrollHelper().attach(recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The adapter must exist before updateItemSize runs, because that method returns early
        // without it.
        adapter = new ClassifiedSongListAdapter(this, categoryList);

        boolean isPortrait = ScreenUtils.isPortraitMode();
        int columnCount = getColumnCount(isPortrait);
        // Runs right after the views are found and before layout, so the recycler's width is
        // usually still 0 and updateItemSize uses the screen-based fallback.
        updateItemSize(columnCount, isPortrait);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration decoration = new SpaceItemDecoration(4, (int) getResources().getDimension(R.dimen.x35), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change is reported to XpmManager under the SONGLIST_CATEGORY
                // tag.
                XpmManager.INSTANCE.report(2, "SONGLIST_CATEGORY", newState);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Items that are not categories are ignored. A category opens SongSheetFragment
                // with its name as the page name and a source path rooted at this page's source
                // with the name appended, and the opening is logged under that path.
                if (adapter.getItem(position) instanceof CategoryListInfo) {
                    CategoryListInfo categoryListInfo = (CategoryListInfo) adapter.getItem(position);
                    String categoryName = SourceType.makeNoEmptyStr(categoryListInfo.getName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(categoryName);
                    Bundle args = BaseKuwoFragment.buildArguments(categoryName, sourceType);
                    args.putSerializable("categoryListInfo", categoryListInfo);
                    FragmentNavigator.navigateTo(SongSheetFragment.class, args);

                    LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });
        onRecyclerViewCreated(recyclerView);
        bindScrollBar();
    }

    // 横屏时按可用宽度计算条目尺寸
    private void updateItemSize(int kSpanCount, boolean isPortrait) {
        if (isPortrait) {
            return;
        }

        if (adapter == null) {
            return;
        }

        ViewGroup recycleView = getRecyclerView();
        int screenWidth;
        if (recycleView == null || recycleView.getWidth() == 0) {
            screenWidth = ScreenInfos.getScreenWidth();
            screenWidth -= getResources().getDimensionPixelSize(R.dimen.x51);
            screenWidth -= getResources().getDimensionPixelSize(R.dimen.big_player_width); //减去播控宽度
        } else {
            screenWidth = recycleView.getWidth();
        }
        final int availableWidth = screenWidth;

        int[] wh = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
            @Override
            public int getAvailableWidth() {
                return availableWidth;
            }

            @Override
            public int getColumnCount() {
                return kSpanCount;
            }

            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(R.dimen.x24);
            }

            @Override
            public int getItemWidth() {
                return getResources().getDimensionPixelSize(R.dimen.item_classic_song_list_size);
            }

            @Override
            public float getAspectRatio() {
                return 1f;
            }
        });
        adapter.setItemSize(wh[0], wh[1]);
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onFragmentPause() {
        KwLog.logError("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        View rootView = getView();
        if (rootView != null) {
            rootView.requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        KwLog.logError("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryList = (KwList) BundleUtils.get(getArguments(), "list");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is set only once a view has been created, hence the null check.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so registration lasts only as long as the
        // view.
        SupportRegistry.unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        SupportRegistry.register(this);
    }
}
