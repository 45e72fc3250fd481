/*
 * Shows the user-created song lists in a grid and opens a list's songs when one is tapped.
 * onViewCreated runs initViews, which builds the grid, fills musicLists from the list manager,
 * applies the skin colors and may start playback. It then loads the guide bar and registers the
 * network observer, and onDestroyView removes both registrations. musicLists is shared by loading,
 * the empty state and auto-play, so it must be filled before autoPlayIfOnlyOne reads it. A
 * network-state callback with a true flag reloads the lists.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import app.manager.ServiceHub;
import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;
import app.xpm.XpmManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.MyMusicListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.BusinessUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import decoration.SpaceItemDecoration;

import style.ButtonStyler;

import skin.SkinManager;

import event.EventBus;
import event.EventType;

import listener.NetworkListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 创建的歌单
 */
public class MyMusicListFragment extends LazyLoadFragment implements StateView.RetryListener, StateListener, ThemeListener {

    /**
     * Assigned only after initViews returns, so the theme pass inside initViews hands null to
     * updateGuideBarTheme; later passes get the real view.
     */
    @Nullable
    private View businessLayout;
    private MyMusicListAdapter adapter;

    private View reButton;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;


    private RecyclerView recyclerView;
    /**
     * Owned by this fragment and never reassigned: loadUserMusicLists clears and refills it, and
     * the same list object is handed to the adapter.
     */
    private List<MusicList> musicLists = new ArrayList<>();

    protected StateView playSmallController = null;

    private View playSmallLayout;


    /**
     * The layouts are picked once, from the orientation at construction time, and this class does
     * not pick them again.
     */
    public MyMusicListFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_music_list_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_music_list);
        }
    }


    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }


    /**
     * Plays only when the arguments ask for it and exactly one list exists. Zero or several lists,
     * a null list or a list with no songs do nothing. Example: one list of 12 songs calls
     * replaceAndPlay with all 12 songs and start index 0.
     */
    private void autoPlayIfOnlyOne() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        if (musicLists == null) {
            return;
        }

        // Bundle.getBoolean returns false when the key is absent, so auto-play is off unless the
        // opener sets it.
        boolean autoPlayIfOnlyOne = args.getBoolean("key_auto_play_if_only_one");
        if (autoPlayIfOnlyOne && musicLists.size() == 1) {
            MusicList musicList = musicLists.get(0);
            if (musicList == null) {
                return;
            }

            List<Music> musicInList = musicList.getMusics();
            if (musicInList != null && !musicInList.isEmpty()) {
                PlayController.getInstance().replaceAndPlay(musicInList, 0);
            }
        }
    }



    /**
     * The orientation flag is ignored; both orientations take the column count from the UI config.
     */
    private int getSpanCount(boolean isPortrait) {
        return ServiceLocator.configHolder.getUiConfig().getSpanCount();
    }

    /**
     * Order matters: the adapter must exist before updateItemSize and loadUserMusicLists, which
     * both return early on a null adapter. Lists must be loaded before autoPlayIfOnlyOne reads
     * them.
     */
    private void initViews(View rootView) {

        playSmallLayout = rootView.findViewById(R.id.layout_play_small);
        TextView titleView = rootView.findViewById(R.id.text_title);
        titleView.setText(getString(R.string.text_mylist));

        playSmallController = new StateView(rootView, this);

        boolean isPortraitMode = ScreenUtils.isPortraitMode();
        // The view helper is set up only in landscape, and it gets this page's source type.
        if (!isPortraitMode) {
            initViewHelper(rootView);
            getViewHelper().setSourceType(getSourceType());
        }

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        adapter = new MyMusicListAdapter(this);

        // The same count drives the grid columns, the spacing decoration and the landscape item
        // size, so all three agree.
        int spanCount = getSpanCount(isPortraitMode);
        updateItemSize(spanCount, isPortraitMode);

        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spanCount, (int) getResources().getDimension(R.dimen.x9), true);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        onRecyclerViewCreated(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Each scroll-state change is reported under this page's key together with the new
                // state.
                XpmManager.INSTANCE.report(2, "MINE_USER_SONGLIST", newState);
                // The mini player is shown only when scrolling stops, and hidden while dragging or
                // flinging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ButtonStyler.show(playSmallLayout);
                } else {
                    ButtonStyler.hide(playSmallLayout);
                }
            }
        });

        adapter.setOnItemClickListener(this::onMusicListClick);

        bindScrollBar();

        // The retry button stays hidden here, and updateEmptyState hides it again on an empty
        // result.
        reButton = rootView.findViewById(R.id.re_btn);
        reButton.setVisibility(View.GONE);
        ViewUtils2.setVisibility(View.GONE, rootView.findViewById(R.id.ll_play)); // a page of lists: nothing to play all or batch

        ViewUtils2.setClickListener(MyMusicListFragment::onBackClick, rootView.findViewById(R.id.tv_icon_back));

        ViewUtils2.setClickListener(MyMusicListFragment::onSearchClick, rootView.findViewById(R.id.iv_search));

        // Fills musicLists and sets the adapter data or the no-data state. It also needs
        // playSmallController and reButton, which are assigned above.
        loadUserMusicLists();

        // Passes the skin's deep-mode flag, so the first colors follow the skin mode.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());

        autoPlayIfOnlyOne();
    }

    /**
     * Items that are not MusicList are ignored. The title, made non-empty, serves as the page
     * name, the child of the source type and the "title" argument. The adapter position is
     * forwarded as "pos".
     */
    private void onMusicListClick(BaseAdapter baseAdapter, int pos) {
        if (!(baseAdapter.getItem(pos) instanceof MusicList)) {
            return;
        }

        Class<? extends LocalMusicListFragment> clazz = LocalMusicListFragment.class;

        String title = SourceType.makeNoEmptyStr(((MusicList) baseAdapter.getItem(pos)).getName());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
        FragmentNavigator.navigate(clazz, BundleUtils.newBuilder()
                .setPageName(title).setSourceType(sourceType)
                .put("pos", pos)
                .put("type", 13)
                .put("title", title)
                .put("clearMusicTag", Boolean.FALSE)
                .build());
    }

    private static void onBackClick(View view) {
        FragmentNavigator.back();
    }

    private static void onSearchClick(View view) {
        SearchFragment.openSearchPage();
    }

    /**
     * Clearing first makes each call replace the contents instead of appending. Each call,
     * including reloads from the network observer, also reports a page load.
     */
    private void loadUserMusicLists() {
        musicLists.clear();
        List<MusicList> userCreateList = (List) ServiceHub.getListMgr().getMusicListsOfType(ListType.LIST_USER_CREATE);
        musicLists.addAll(userCreateList);
        updateEmptyState();
        reportPageLoad("MINE_USER_SONGLIST");
    }

    /**
     * Needs the adapter, playSmallController and reButton. A non-empty list hides the state view
     * and shows the rows. An empty list gives the adapter an empty list, so old rows disappear
     * before the no-data state shows.
     */
    private void updateEmptyState() {
        if (adapter == null) {
            return;
        }

        if (musicLists != null && musicLists.size() > 0) {
            playSmallController.hideState();
            adapter.setData(musicLists);
        } else {
            adapter.setData(Collections.emptyList());
            reButton.setVisibility(View.GONE);
            playSmallController.showNoData();
        }
    }

    /**
     * 横屏模式下调整item大小
     */
    private void updateItemSize(int spanCount, boolean isPortrait) {
        if (isPortrait) {
            return;
        }

        if (adapter == null) {
            return;
        }

        // Usable width is the screen width less the x53 dimension.
        int availableWidth = ScreenInfos.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.x53);
        // Describes the grid to the helper: spacing x24, the album item width as the preferred
        // width, and square items (ratio 1).
        LayoutSpec spec = new LayoutSpec() {
            @Override
            public int getAvailableWidth() {
                return availableWidth;
            }

            @Override
            public int getColumnCount() {
                return spanCount;
            }

            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(R.dimen.x24);
            }

            @Override
            public int getItemWidth() {
                return getResources().getDimensionPixelSize(R.dimen.search_result_album_size);
            }

            @Override
            public float getAspectRatio() {
                return 1f;
            }
        };
        // The first two entries of the helper's array go to setItemSize in that order.
        int[] result = ScreenAdaptHelper.computeColumnWidths(spec);
        adapter.setItemSize(result[0], result[1]);
    }

    /**
     * A true flag selects the deep background, and false the main one. The null checks let this
     * run before initViews has created the state view and the adapter. The theme notifier is told
     * last, after the rows have been redrawn.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

        BusinessUtil.updateGuideBarTheme(isVisibleToUser, businessLayout);

        if (isVisibleToUser) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
        }

        if (playSmallController != null) {
            playSmallController.refreshColors();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ServiceLocator.configHolder.getThemeNotifier().notifyThemeChanged(this, isVisibleToUser);
    }

    @Override
    protected void loadFirstVisible(@Nullable Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
    }

    @Override
    public String getPageCode() {
        return "Any";
    }


    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onRetry() {
    }


    /**
     * The page-load reporter and scheme parameters are set up from the saved state and arguments
     * before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
        Bundle args = getArguments();
        parseSchemeParams(savedInstanceState, args);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes the two registrations made in onViewCreated, so a recreated view does not register
     * twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(EventType.OBSERVER_NETWORK, userListObserver);
        SupportRegistry.unregister(this);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // MusicListUtils.init runs before initViews, which loads lists through the list manager.
        MusicListUtils.init();
        initViews(view);
        businessLayout = view.findViewById(R.id.layout_business);
        BusinessUtil.loadGuideBar(this, businessLayout, 3, SkinManager.getInstance().isDeepMode(), getSourceType());

        // Registering after initViews means a callback always finds the adapter and views ready.
        EventBus.getInstance().register(EventType.OBSERVER_NETWORK, userListObserver);
        SupportRegistry.register(this);
    }


    /**
     * Only onNetworkStateChanged with true reloads the lists; false and onNetworkConnected do
     * nothing.
     */
    private NetworkListener userListObserver = new NetworkListener() {
        @Override
        public void onNetworkConnected() {
        }

        @Override
        public void onNetworkStateChanged(boolean isCreatingTask) {
            if (isCreatingTask) {
                loadUserMusicLists();
            }
        }
    };
}
