/*
 * Shows a grid of albums for one music section, opens an album's track list on tap, and starts or
 * toggles playback from an item's play button. The constructor picks a portrait or landscape
 * layout. onViewCreated builds the RecyclerView, with an orientation-dependent header adapter
 * concatenated ahead of the FiveOneAlbumAdapter, and wires up clicks and pull-to-refresh.
 * loadFirstVisible then creates the StateView, attaches this view to the FiveOneAlbumPresenter and
 * loads the first page. The presenter answers through showAlbums, showAlbumMusics, onError and
 * showError, and onDestroyView stops the presenter and drops the adapters and listeners.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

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

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ContextReleaseUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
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

import app.auto.ServiceLocator;
import app.manager.ServiceHub;
import app.screen.GridLayoutFactory;
import app.log.LogReporter;
import app.xpm.XpmManager;

import skin.SkinManager;

import decoration.GridSpaceDecoration;

import prefs.PreferenceHelper;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import header.IconTabAdapter;
import header.LeftHeaderAdapter;

public class FiveOneAlbumFragment
        extends BaseMvpFragment<FiveOneAlbumView, FiveOneAlbumPresenter>
        implements FiveOneAlbumView {

    private FiveOneAlbumAdapter albumAdapter;
    private RefreshLayoutControl refreshLayout;
    private StateView statusView;
    private RefreshListener refreshListener;
    private StateView.RetryListener retryListener;
    private FiveOneAlbumAdapter.ItemClickListener playClickListener;
    private LeftHeaderAdapter leftHeaderAdapter;
    private IconTabAdapter iconTabAdapter;
    private BaseAdapter.OnItemClickListener itemClickListener;
    private RecyclerView recyclerView;
    /**
     * Page counter for load-more: a refresh resets it to 0, and each load-more raises it by one.
     */
    private int pageIndex = 0;
    /**
     * Checks VIP rights before an album that is not already the current play source can be played.
     */
    private PlayPermissionChecker vipDialog = new PlayPermissionChecker();

    /**
     * The item click listener is created here so onViewCreated can attach it. The content layout
     * is chosen once, from the orientation at construction time.
     */
    public FiveOneAlbumFragment() {
        itemClickListener = (adapter, position) -> onAlbumItemClick(adapter, position);
        setTopLayoutRes(R.layout.fragment_title);

        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_five_one_album_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_five_one_album);
        }
    }

    /**
     * Runs the first load, which uses albumAdapter, so it depends on onViewCreated having built
     * the adapter. Without a root view no StateView is made, and onError and onFinish then do
     * nothing.
     */
    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            retryListener = () -> onRetry();
            statusView = new StateView(rootView, retryListener);
        }

        presenter.attachView(this);
        loadAlbums(true);
    }

    /**
     * Leftover refresh state is cleared before the listener is installed. Pull-to-refresh then
     * reloads from page 0, and load-more asks for the next page.
     */
    private void setupRefresh() {
        refreshLayout.resetState();
        refreshLayout.finishRefresh();

        refreshListener = new RefreshListener() {
            @Override
            public void onLoadMore() {
                loadAlbums(false);
            }

            @Override
            public void onRefresh() {
                loadAlbums(true);
            }
        };
        refreshLayout.setRefreshListener(refreshListener);
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnabled(true);
        }
    }

    /**
     * The clicked item is checked with instanceof, so rows that are not AlbumInfo are ignored. The
     * album name is appended to this page's SourceType, which is used both for the track-list page
     * and for the click report's path.
     */
    private void onAlbumItemClick(BaseAdapter baseAdapter, int position) {
        if (baseAdapter.getItem(position) instanceof AlbumInfo) {
            AlbumInfo albumInfo = (AlbumInfo) baseAdapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
            FragmentNavigator.navigate(FiveOneMusicsFragment.class,
                    BundleUtils.builder()
                           .setTitle(albumInfo.getName())
                           .setSourceType(sourceType)
                           .put("album", albumInfo)
                           .build());
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("EVENT_NAME", "click_51Music_Album");
            reportMap.put("page_id", getPageCode());
            reportMap.put("elem_name", albumInfo.getName());
            reportMap.put("elem_id", Long.toString(albumInfo.getId()));
            LogReporter.reportKeyValueExtras(sourceType.generatePath(), "OPEN_PAGE", reportMap);
        }
    }

    private void onRetry() {
        loadAlbums(true);
    }

    /**
     * If the player's queue already came from this album (isPreplayFrom), the button toggles: it
     * pauses when playing or buffering and resumes otherwise. Any other album must pass the VIP
     * check first; the presenter then loads its tracks and replies through showAlbumMusics.
     */
    private void onPlayClick(int position) {
        AlbumInfo albumInfo = albumAdapter.getItem(position);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
        PlayerStateManager playerManager = PlayerStateManager.getInstance();
        if (playerManager.isPreplayFrom(albumInfo.getId())) {
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
            if ((ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING
                    || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING)) {
                ServiceHub.getPlayerEvents().pause();
                LogReporter.reportKeyValue(sourceType.generatePath(true), "PAUSE");
            } else {
                PlayController.getInstance()
                        .continuePlay(1,ContinuePlayFrom.FIVE_ONE_FRAGMENT);
                LogReporter.reportKeyValue(sourceType.generatePath(true), "PLAY");
            }
        } else {
            // 校验VIP权限
            if (!vipDialog.checkPlayPermission(getActivity(), true,
                    R.string.dialog_vip_open_listen_quality_tips,false,
                    "vipcontent_fiveonealbum_play")){
                return;
            }
            presenter.loadAlbumMusics(albumInfo, sourceType.generatePath());
        }
    }

    /**
     * With an empty grid, the error takes over the page: code 3 shows no data, 2 a network error,
     * and anything else a server error. If albums are already shown, only a toast appears. Either
     * way, load-more is switched off afterwards.
     */
    @Override
    public void onError(int errorCode) {
        if (statusView == null) {
            return;
        }
        statusView.hideState();
        if (albumAdapter != null && albumAdapter.getItemCount() <= 0) {
            if (errorCode == 3) {
                statusView.showNoData();
            } else if (errorCode == 2) {
                statusView.showNetworkError();
            } else {
                statusView.showServerError();
            }
        } else {
            showErrorToast(errorCode);
        }
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setNoMoreData(false);
        refreshLayout.setLoadMoreEnabled(false);
    }

    /**
     * Toast-only variant with the same mapping: 3 means empty data, 2 no network, and any other
     * code a server error.
     */
    @Override
    public void showError(int errorCode) {
        if (errorCode == 3) {
            ToastUtils.show(KwApp.getInstance()
                                   .getString(R.string.data_empty));
        } else if (errorCode == 2) {
            ToastUtils.show(KwApp.getInstance()
                                   .getString(R.string.network_no_available));
        } else {
            ToastUtils.show(KwApp.getInstance()
                                   .getString(R.string.server_error));
        }
    }

    /**
     * A refresh clears the adapter first, so albumAdapter must already exist. For example, two
     * load-mores after a refresh leave pageIndex at 2. The presenter call itself takes no page
     * argument.
     */
    private void loadAlbums(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            albumAdapter.clearAlbums();
        } else {
            ++pageIndex;
        }
        presenter.loadAlbums();
    }

    /**
     * Shows the StateView's loading state. Before loadFirstVisible has made the StateView, this
     * does nothing.
     */
    @Override
    public void onFinish() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    /**
     * Results are appended, so a fresh list relies on a refresh having cleared the adapter. Once a
     * batch arrives, pull is disabled and load-more is enabled along with setNoMoreData(true).
     */
    @Override
    public void showAlbums(KwList<AlbumInfo> albumList) {
        if (albumAdapter == null) {
            return;
        }
        statusView.hideState();
        refreshLayout.setRefreshing(false);
        refreshLayout.setPullEnabled(false);
        albumAdapter.appendAlbums(albumList);
        refreshLayout.setNoMoreData(true);
        refreshLayout.setLoadMoreEnabled(true);
    }

    /**
     * A decoration from the configured factory takes priority. Otherwise landscape uses none, and
     * portrait spaces cells by the x18 and y13 dimensions.
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isLandScape) {
        RecyclerView.ItemDecoration decoration =
                ServiceLocator.config.getDecorationFactory().create(0, isLandScape);
        if (decoration != null) {
            return decoration;
        }
        return isLandScape ? null :
                new GridSpaceDecoration((int) KwApp.getInstance()
                                    .getResources()
                                    .getDimension(R.dimen.x18),
                        (int) KwApp.getInstance()
                                .getResources()
                                .getDimension(R.dimen.y13), isLandScape);
    }

    /**
     * The layout config's span flag selects a span-based grid or an adaptive one.
     */
    @NonNull
    @Override
    protected GridLayoutManager createLayoutManager(boolean isPortrait) {
        if (ServiceLocator.config.getLayoutConfig().isSpanLayout()) {
            return GridLayoutFactory.createGridManagerWithSpan(getActivity(), isPortrait);
        } else {
            return GridLayoutFactory.createAdaptiveGridManager(getActivity(), isPortrait);
        }
    }

    @Override
    protected FiveOneAlbumPresenter createPresenter() {
        return new FiveOneAlbumPresenter();
    }

    /**
     * Page code used in the page reports, in the album click report and for the search keyword
     * removal.
     */
    @Override
    public String getPageCode() {
        return "5.1Music";
    }

    /**
     * Reports only when the page has a name. Stay time is measured from the pageStartTime set in
     * reportPageIn; for example, entering at 10000 ms and leaving at 25000 ms gives 15000. The
     * saved current page is cleared in every case.
     */
    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String path;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            } else {
                path = null;
            }
            long stayTime = SystemClock.elapsedRealtime() - pageStartTime;
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut, path, getPageCode(), "", "",
                    stayTime, getUrlSchemeKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    /**
     * Page-in reports -1 as its stay time. pageStartTime is reset even for an unnamed page, so the
     * next page-out measures from this entry.
     */
    @Override
    protected void reportPageIn() {
        SearchApi.removeKeyword(getPageCode());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String path = null;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            }
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn, path, getPageCode(),
                    "", "", -1, getUrlSchemeKey());
            LogReporter.saveCurrentPage(path);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The presenter is told first, then the refresh layout and adapter are released. Adapter
     * listeners are cleared on the adapter before it and the listener fields are nulled.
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
        if (refreshListener != null) {
            refreshListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if (albumAdapter != null) {
            albumAdapter.release();
            albumAdapter.setOnItemClickListener(null);
            itemClickListener = null;
            albumAdapter.setItemClickListener(null);
            playClickListener = null;
            albumAdapter = null;
        }
        ContextReleaseUtils.release(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        ViewUtils2.setBackgroundColor(SkinManager.getInstance()
                .getSkinColor(R.color.deep_background),
                getRootView());
        // 快捷控制区域
        View control = view.findViewById(R.id.layout_small_playcontrol);
        // isVisibility is true in portrait mode. There the quick control area is hidden and no
        // view helper is set up.
        boolean isVisibility = ScreenUtils.isPortraitMode();
        if (control != null) {
            control.setVisibility(isVisibility ? View.GONE: View.VISIBLE );
        }
        TextView titleTv = (TextView) view.findViewById(R.id.text_title);
        titleTv.setText(KwApp.getInstance()
                .getString(R.string.home_surround_title));
        ViewUtils2.setVisibility(View.GONE, (LinearLayout) view.findViewById(
                R.id.iv_search));
        refreshLayout = (RefreshLayoutControl) view.findViewById(R.id.refreshLayout);
        CommonScrollBar scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = initRecyclerView(view, R.id.recycle_view);
        albumAdapter = new FiveOneAlbumAdapter(this);
        // The header depends on orientation. Landscape puts a LeftHeaderAdapter before the albums,
        // portrait with a span layout puts an IconTabAdapter first, and other portrait layouts
        // have no header.
        ConcatAdapter concatAdapter = null;
        if (isVisibility) {
            if (ServiceLocator.config.getLayoutConfig().isSpanLayout()) {
                iconTabAdapter = new IconTabAdapter(
                        R.drawable.icon_fiveone_vertical,
                        R.drawable.icon_fiveone_vertical_deep);
                concatAdapter = new ConcatAdapter(iconTabAdapter, albumAdapter);
            } else {
                concatAdapter = new ConcatAdapter(albumAdapter);
            }
        } else {
            leftHeaderAdapter = new LeftHeaderAdapter(
                    R.drawable.icon_five_one_left, R.drawable.icon_five_one_left_deep);
            concatAdapter = new ConcatAdapter(leftHeaderAdapter, albumAdapter);
        }
        recyclerView.setAdapter(concatAdapter);
        // Each scroll state change is reported to XpmManager under the list key.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.report(2, "FIVEONE_LIST", newState);
            }
        });
        albumAdapter.setOnItemClickListener(itemClickListener);
        // Play-button clicks go to onPlayClick, separately from whole-item clicks, which open the
        // album.
        playClickListener = position -> onPlayClick(position);
        albumAdapter.setItemClickListener(playClickListener);
        if (!isVisibility) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        setupRefresh();
        // Passes SkinManager's deep-mode flag through onUserVisibleChanged, so the first colours
        // drawn follow the current skin mode.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * The flag picks the deep or main background colour and the adapter's selected state. It then
     * refreshes whichever header adapter exists and informs the skin notifier.
     */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(
                visible ? R.color.deep_background : R.color.main_background_color),
                getRootView());
        if (albumAdapter != null) {
            albumAdapter.setSelected(visible);
        }
        if (leftHeaderAdapter != null) {
            leftHeaderAdapter.notifyDataSetChanged();
        }
        if (iconTabAdapter != null) {
            iconTabAdapter.notifyDataSetChanged();
        }
        ServiceLocator.config.getSkinNotifier().notifyDeepMode(this, visible);
    }

    /**
     * Replaces the play queue with the loaded tracks, starting at index 0. It also saves the album
     * id as a string under key_pre_play_list_from in appconfig, so id 42 is stored as "42". A PLAY
     * event is reported only when the first track has a non-empty pathName.
     */
    @Override
    public void showAlbumMusics(KwList<Music> list, AlbumInfo albumInfo) {
        PlayController.getInstance()
                      .replaceAndPlay(
                              list.getList(),
                              0);
        PreferenceHelper.putString("appconfig",
                "key_pre_play_list_from",
                "" + albumInfo.getId(), true);
        List<Music> temp = list.getList();
        if (temp != null && list.getList()
                                .size() > 0) {
            Music music = temp.get(0);
            if (music != null && !TextUtils.isEmpty(music.pathName)) {
                LogReporter.reportKeyValue(SourceType.makeSourceTypeWithRoot(getSourceType())
                        .appendChild(music.pathName).generatePath(), "PLAY");
            }
        }
    }
}
