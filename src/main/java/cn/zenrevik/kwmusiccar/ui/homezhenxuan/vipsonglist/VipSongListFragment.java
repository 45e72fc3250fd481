/*
 * Hosts the VIP song list page. It asks the presenter for banner ads and paged song lists and
 * feeds the results to VipSongListAdapter, placing one banner item at the top of the first page.
 * Clicking a row opens the detail page for entries of type "songlist". The play button either
 * pauses or resumes the current queue, or loads and plays the tapped list. Each view build makes a
 * new adapter and wires its listeners, and onDestroyView releases them; page-in and page-out
 * logging measures how long the page is shown.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ad.AdInfo;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ContextReleaseUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLayoutControl;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import decoration.GridSpacingDecoration;
import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import app.manager.ServiceHub;

import prefs.PreferenceHelper;

import recycler.BaseAdapter;

import app.log.LogReporter;

import app.auto.ServiceLocator;

import skin.SkinManager;

import app.xpm.XpmManager;

/**
 * The presenter calls back through the VipSongListView methods, such as showSongLists,
 * showBanners, showSongs, onError and onFinish.
 */
public class VipSongListFragment extends BaseMvpFragment<VipSongListView, VipSongListPresenter>
        implements VipSongListView, StateListener {

    private RecyclerView recyclerView;
    private VipSongListAdapter adapter;
    /**
     * The last page passed to bindSongList. showBanners rebinds it when the banner data arrives
     * after the first page.
     */
    private KwList<VipSongListInfo> songListData;
    private StateView stateView;
    private StateView.RetryListener retryListener;
    private RefreshListener refreshListener;
    private RefreshLayoutControl refreshLayout;
    private View smallPlayControl;

    //for paging
    private int pageIndex = 0;
    /**
     * Page size sent with every request. pageIndex counts pages from 0.
     */
    private int pageSize = 30;

    /**
     * Holds a single VipAdQukuItem wrapping all banner ads, or null until showBanners receives a
     * non-empty list.
     */
    private List<VipAdQukuItem> adList;
    private PlayPermissionChecker vipDialog = new PlayPermissionChecker();
    private boolean showLoading = true;


    public VipSongListFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        // The layout is chosen once, when the fragment is built, using the orientation at that
        // moment.
        if(ScreenUtils.isPortraitMode()){
            setContentLayoutRes(R.layout.fragment_vip_songlist_ver);
        }else {
            setContentLayoutRes(R.layout.fragment_vip_songlist);
        }
    }

    /**
     * Load-more asks for the next page, while pull-to-refresh starts again from page 0.
     */
    private void initRefreshLayout() {
        refreshLayout.finishRefresh();
        refreshListener = new RefreshListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }

            @Override
            public void onRefresh() {
                requestData(true);
            }
        };
        refreshLayout.setRefreshListener(refreshListener);
    }

    /**
     * Reassigned in onViewCreated, because onDestroyView sets it to null.
     */
    private BaseAdapter.OnItemClickListener itemClickListener = this::onSongListClicked;
    private void onSongListClicked(BaseAdapter adapter, int pos) {
        Object item = adapter.getItem(pos);
        // Ad rows do nothing when clicked. Only song list rows can navigate.
        if(item instanceof VipAdQukuItem) {
            //ad item
        } else {
            VipSongListInfo songList = (VipSongListInfo) adapter.getItem(pos);
            String pagetype = songList.getType();
            // Only entries typed "songlist" open the detail page. Other types are ignored.
            if (pagetype.equals("songlist")) {
                SongListInfo info = new SongListInfo();
                // The detail page takes the id as a string, so the numeric id is converted.
                info.setId(String.valueOf(songList.getId()));
                info.setImageUrl(songList.getPic());
                info.setName(songList.getName());

                // The path is the page's own source type with the list name appended. The same
                // path is used for navigation and for the click report.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));

                FragmentNavigator.navigateTo(VipSongListDetailFragment.class,
                        BundleUtils.builder().put("songlist", info).title(info.getName())
                                .sourceType(sourceType).build());

                // Click report keyed by this page's code and the tapped list's name and id.
                Map<String,String> extras = new HashMap<>();
                extras.put("EVENT_NAME", "click_VipSongList_Album");
                extras.put("page_id", getPageCode());
                extras.put("elem_name", songList.getName());
                extras.put("elem_id", Long.toString(songList.getId()));
                LogReporter.reportKeyValueExtras(sourceType.generatePath(),
                        "OPEN_PAGE", extras);
            }
        }

    }

    /**
     * Used as the StateView retry action, so a retry reloads from the first page.
     */
    private void reloadData() {
        requestData(true);
    }

    //just for songlist type
    private VipSongListAdapter.OnPlayClickListener playClickListener;
    /**
     * Ad rows have no play action. For a song list, the method checks whether the player queue
     * came from this same list.
     */
    private void onPlayClicked(int position) {
        VipSongListInfo item = adapter.getItem(position);
        if(!(item instanceof VipAdQukuItem)) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));

            // The queue already came from this list, so the button toggles playback instead of
            // reloading songs.
            if (PlayerStateManager.getInstance().isPreplayFrom(item.getId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                // Buffering counts as playing here, so a tap while loading pauses instead of
                // restarting.
                if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING
                        || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceHub.getPlayerEvents().pause();
                    // Appends a fixed child label so reports from the play button differ from row
                    // clicks.
                    sourceType.appendChild("快捷播放按钮");
                    Map<String, String> map = new HashMap<>();
                    map.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
                    map.put("page_id", getPageCode());
                    map.put("elem_id", String.valueOf(item.getId()));
                    map.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));

                    LogReporter.reportKeyValueExtras(sourceType.generatePath(true),
                            "PAUSE", map);
                } else {
                    // Resumes the existing queue through PlayController with this page as the
                    // source.
                    PlayController.getInstance()
                            .continuePlay(1, ContinuePlayFrom.VIP_SONG_LIST_FRAGMENT);
                    sourceType.appendChild("快捷播放按钮");
                    Map<String, String> map = new HashMap<>();
                    map.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
                    map.put("page_id", getPageCode());
                    map.put("elem_id", String.valueOf(item.getId()));
                    map.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));

                    LogReporter.reportKeyValueExtras(sourceType.generatePath(true),
                            "PLAY", map);
                }
            } else {
                // A different list: the PLAY event is reported before the permission check, so it
                // is logged even when the check fails.
                sourceType.appendChild("快捷播放按钮");
                Map<String, String> map = new HashMap<>();
                map.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
                map.put("page_id", getPageCode());
                map.put("elem_id", String.valueOf(item.getId()));
                map.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));

                LogReporter.reportKeyValueExtras(sourceType.generatePath(true),
                        "PLAY", map);

                // Songs load only if the listen-quality permission check passes. The presenter
                // then answers through showSongs.
                if(vipDialog.checkListenQualityPermission(getActivity(), false,
                        "vipcontent_vipsong_play")) {
                    presenter.loadSongs(item, 0, sourceType.generatePath());
                }
            }
        }
    }

    /**
     * On reload, the page resets to 0 and the adapter is emptied before the request, so the new
     * first page is not appended to old rows.
     */
    private void requestData(boolean reload) {
        if (reload) {
            pageIndex = 0;
            adapter.clearItems();
        } else {
            // Load-more goes to the next page. For example, after pages 0 and 1 the next request
            // is page 2.
            pageIndex++;
        }
        // Banners are requested only with a reload, so each first-page load also refreshes the ad
        // item.
        if(showLoading && reload) {
            presenter.loadBanners();
        }
        presenter.loadSongLists(pageIndex, pageSize);
    }

    /**
     * Appends a received page to the adapter, merging the banner item into the first page.
     */
    private void bindSongList(KwList<VipSongListInfo> data) {
        // The adapter is null after onDestroyView, so late presenter results are dropped here.
        if (adapter == null) return;
        this.songListData = data;
        // Ads go in only while pageIndex is 0. The loop skips any VipAdQukuItem already in the
        // data, so rebinding the same page from showBanners leaves exactly one banner at the top.
        // For example, 1 banner item and 30 song lists give a 31-entry list.
        if(adList != null && pageIndex < 1) {
            List<VipSongListInfo> newList = new ArrayList<>();
            newList.addAll(adList);
            for (VipSongListInfo info : songListData.getList()) {
                if (!(info instanceof VipAdQukuItem)) {
                    newList.add(info);
                }
            }
            // Changes the data object in place, so the appendItems call below receives the merged
            // list.
            this.songListData.setList(newList);
        }
        adapter.appendItems(data);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // Visible pages get the deep background and dark text, hidden ones the main background.
        ViewUtils2.setBackgroundColor(isVisibleToUser ? SkinManager.getInstance().getSkinColor(R.color.deep_background)
                : SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
        if (adapter != null) {
            adapter.setDarkTheme(isVisibleToUser);
        }

        if (refreshLayout != null) {
            // Pull-to-refresh works only while the page is visible to the user.
            refreshLayout.setRefreshEnabled(isVisibleToUser);
        }

        ServiceLocator.ConfigHolder.getThemeHelper().applyTheme(this, isVisibleToUser);
    }

    @Override
    public void onError(int code) {
        // Before loadFirstVisible there is no StateView, so errors are ignored.
        if (stateView == null) {
            return;
        }
        stateView.hideState();

        // With rows already shown, only a toast appears and the list stays. With an empty list, a
        // full-page state is shown. Code 3 means no data, code 2 a network error, and anything
        // else a server error.
        if (adapter == null || adapter.getItemCount() > 0) {
            showErrorToast(code);
        } else {
            if (code == 3) {
                stateView.showNoData();
            } else if (code == 2) {
                stateView.showNetworkError();
            } else {
                stateView.showServerError();
            }
        }
        // Load-more is turned off after any error.
        if(refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.setLoadMoreEnabled(false);
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);

        View titleView = getRootView();
        if (titleView != null) {
            // Retry reloads from the first page.
            retryListener = this::reloadData;

            stateView = new StateView(titleView, retryListener);
        }

        // The view must be attached before the first request, so the results can reach this
        // fragment.
        presenter.attachView(this);

        requestData(true);

    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortrait) {
        if(isPortrait) return null;
        else return super.createItemDecoration(isPortrait);
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager(boolean isPortrait) {
        // Portrait gives three vertical columns. Landscape gives two rows that scroll
        // horizontally.
        if(isPortrait) {
            return new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        } else {
            return new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.HORIZONTAL);
        }
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void showSongs(KwList<Music> playList, VipSongListInfo songList) {
        // Replaces the whole play queue with the loaded songs and starts at index 0.
        PlayController.getInstance().replaceAndPlay(playList.getList(), 0);
        // Saves the list id so the manager can later tell which list the queue came from, which
        // decides the play-button toggle.
        PreferenceHelper.setString("appconfig",
                "key_pre_play_list_from", songList.getId() + "", true);
    }

    @Override
    protected VipSongListPresenter createPresenter() {
        return new VipSongListPresenter();
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onFinish() {
        if(stateView != null) {
            stateView.hideLoading();
        }
    }

    /**
     * Wraps every received ad in one VipAdQukuItem, so the grid shows one banner row.
     */
    @Override
    public void showBanners(List<AdInfo> adsInfo) {
        if(adsInfo != null && adsInfo.size() > 0) {
            adList = new ArrayList<>();
            VipAdQukuItem adItem = new VipAdQukuItem();
            adItem.setVipItems(adsInfo);
            adList.add(adItem);
            // If the first page is already shown, the adapter is cleared and the same page
            // rebound, so the banner moves in at the top. If songs come later, bindSongList merges
            // the ads then.
            if(songListData != null && songListData.size() > 0 && pageIndex < 1 && adapter != null) {
                adapter.clearItems();
                bindSongList(songListData);
            }
        }
    }

    @Override
    public void showError(int errCode) {
        // Uses the same code mapping as onError: 3 means empty data, 2 means no network, anything
        // else a server error.
        if (errCode == 3) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.data_empty));
        } else if (errCode == 2) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.network_no_available));
        } else {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.server_error));
        }
    }

    @Override
    public void showSongLists(KwList<VipSongListInfo> data) {
        stateView.hideState();
        // Compares the page size with 20. For example, a page of 12 sets refreshing to false and a
        // page of 30 sets it to true.
        if(data.size()<20){
            refreshLayout.setRefreshing(false);
        }else {
            refreshLayout.setRefreshing(true);
        }
        refreshLayout.setPullEnabled(false);
        // The load-more flags are set after the page is bound.
        bindSongList(data);
        refreshLayout.setNoMoreData(true);
        refreshLayout.setLoadMoreEnabled(true);
    }

    @Override
    protected void reportPageOut() {
        if(adapter != null) {
            // Calls the adapter's load switch on page out. reportPageIn calls it again with true.
            adapter.setLoadEnabled(false);
        }
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType st = getSourceType();
            // Time on page in milliseconds since reportPageIn. For example, in at 10000 and out at
            // 25000 gives 15000.
            long st_ts = SystemClock.elapsedRealtime() - pageStartTime;
            String generate_url = (st != null) ? st.generatePath(true) : null;
            // Sent only when the page has a name, but the saved current page is cleared in either
            // case.
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut,
                    generate_url, getPageCode(), "", "", st_ts, getUrlSchemeKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    protected void reportPageIn() {
        if(adapter != null) {
            adapter.setLoadEnabled(true);
        }
        // Clears any search keyword stored under this page's code when the page is entered.
        SearchApi.removeKeyword(getPageCode());
        if (!TextUtils.isEmpty(getPageName())) {
            String generate_url=null;
            SourceType st = getSourceType();
            if (st != null) {
                generate_url = st.generatePath(true);
            }
            // The page-in report has no duration yet, so -1 is sent.
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn,
                    generate_url, getPageCode(), "", "", -1L, getUrlSchemeKey());
            LogReporter.saveCurrentPage(generate_url);
        }
        // The start time is set even without a page name, so reportPageOut always has a reference
        // point.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);

    }

    @Override
    public String getPageCode() {
        // Also sent as page_id in the click and play reports.
        return "VipSongList";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        Bundle arg = getArguments();
        // Reads scheme parameters from the arguments before the views are set up.
        parseSchemeParams(savedInstanceState, arg);

        ((TextView)rootView.findViewById(R.id.text_title))
                .setText(KwApp.getInstance().getString(R.string.home_songlist_title));
        LinearLayout recomLayout = rootView.findViewById(R.id.iv_search);
        smallPlayControl = rootView.findViewById(R.id.layout_small_playcontrol);

        refreshLayout = (RefreshLayoutControl) rootView.findViewById(R.id.refreshLayout);
        CommonScrollBar scrollBar = (CommonScrollBar) rootView.findViewById(R.id.scrollBar);
        recyclerView = initRecyclerView(rootView, R.id.recycle_view);
        // A decoration factory can supply the spacing. If it returns null, a fallback is built for
        // the current orientation.
        RecyclerView.ItemDecoration itemDecoration =
                ServiceLocator.ConfigHolder.getDecorationFactory().createItemDecoration(1,ScreenUtils.isPortraitMode());
        if(ScreenUtils.isPortraitMode()){
            if (itemDecoration == null) {
                itemDecoration =  new GridSpacingDecoration(
                        (int) KwApp.getInstance().getResources().getDimension(R.dimen.x10),
                        (int) KwApp.getInstance().getResources().getDimension(R.dimen.y16), true);
            }
            // Portrait hides the search entry, landscape shows it.
            ViewUtils2.setVisibility(View.GONE, recomLayout);
        }else {
            if (itemDecoration == null) {
                itemDecoration = new SpaceItemDecoration(2,
                        (int) getResources().getDimension(R.dimen.x15), true);
            }
            ViewUtils2.setVisibility(View.VISIBLE, recomLayout);
            recyclerView.addItemDecoration(itemDecoration);
        }
        // A fresh adapter per view. Its constructor registers with the player state manager, which
        // onDestroyView undoes.
        adapter = new VipSongListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports each scroll state under the VIP_SONGLIST key.
                XpmManager.INSTANCE.report(2,"VIP_SONGLIST" , newState);
                if(smallPlayControl != null) {
                    // The small player control is shown only while the list is idle and hidden
                    // during drag or fling.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        smallPlayControl.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayControl.setVisibility(View.GONE);
                    }
                }
            }
        });
        itemClickListener = this::onSongListClicked;
        adapter.setOnItemClickListener(itemClickListener);
        // Set in the same pass as setAdapter, before the list creates any holders, so every holder
        // gets this listener.
        playClickListener = this::onPlayClicked;
        adapter.setOnPlayClickListener(playClickListener);

        // The view helper is set up only in landscape.
        if(!ScreenUtils.isPortraitMode()) {
            initViewHelper(rootView);
            getViewHelper().setSourceType(getSourceType());
        }
        initRefreshLayout();

        // Applies the current skin mode right away, so the first frame has the right background
        // and text color.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * adapter.release unregisters the adapter from the player state manager. Fields are set to
     * null so that late presenter callbacks (bindSongList, onError) find null and return. A new
     * adapter is built in the next onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (retryListener != null) {
            retryListener = null;
        }
        if(refreshListener != null) {
            refreshListener = null;
        }
        if(refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if(adapter != null) {
            adapter.release();
            adapter.setOnItemClickListener(null);
            itemClickListener = null;
            // Holders already created keep the listener they received, but after this the adapter
            // is no longer reachable from the fragment.
            adapter.setOnPlayClickListener(null);
            playClickListener = null;
            adapter = null;
        }
        ContextReleaseUtils.release(getContext());
    }
}
