package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;

import ad.AdFetcher;
import ad.AdInfo;
import adpopup.AdPopupManager;

import app.cachepolicy.CacheManager;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLogHelper;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntityView;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import decoration.GridSpacingDecoration2;
import decoration.SpacingDecoration;

import app.screen.GridLayoutFactory;

import app.manager.ServiceHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.auto.ServiceLocator;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import app.lifecycle.PlayingStateHolder;

import app.log.LogReporter;

import app.command.FeatureFlags;
import prefs.PreferenceHelper;

import skin.SkinManager;

import zhenxuan.FragmentLifecycleListener;
import header.IconTabAdapter;
import zhenxuan.TabContentAdapter;
import zhenxuan.VinylAlbumAdapter;

public class HomeZhenxuanFragment extends BaseMvpFragment<HomeZhenxuanView, HomeZhenxuanPresenter> implements HomeZhenxuanView {

    /**
     * Cap on the items counted for exposure in each section, and the maximum count given to every
     * tab builder. It is read from the ads provider once, when the class is loaded.
     */
    private static final int maxItemCount = ServiceLocator.instance.getAdsProvider().getItemCount();
    private RecyclerView recyclerView;

    private VinylAlbumAdapter vinylAdapter;

    /**
     * Read once, when the class is loaded. When false, no vinyl tab, vinyl icon or vinyl load
     * exists, so key 0 of tabViews stays absent and every lookup of it returns null.
     */
    private static final boolean useTabLayout = FeatureFlags.instance.isVinylEnabled();
    /**
     * Cleared inside the popup ad callback whether the fetch succeeded or failed. After that,
     * reportPageIn no longer tries to fetch the popup.
     */
    private boolean shouldShowPopupAd = true;

    private cn.zenrevik.mod.playcontrol.VerticalPlayController playerController;

    /**
     * Keys 0 to 3 stand for vinyl, surround, hi-res and song list, and every loading, error and
     * result callback looks its tab up by that key. LinkedHashMap keeps insertion order, so the
     * ConcatAdapter sections and the theme and refresh passes run in key order. Portrait mode
     * never fills this map.
     */
    private LinkedHashMap<Integer, TabEntityView> tabViews = new LinkedHashMap<>();
    /**
     * Each of these four maps holds at most one entry: the section title mapped to at most
     * maxItemCount id/name pairs from the last successful load. It stays null until then, and the
     * exposure reports skip it while it is null.
     */
    private Map<String, List<SongListInfo>> vinylSongListMap;
    private Map<String, List<SongListInfo>> fiveOneSongListMap;
    private Map<String, List<SongListInfo>> hiResSongListMap;
    private Map<String, List<SongListInfo>> vipSongListMap;
    /**
     * Shared by the surround and song-list play handlers to gate playback behind a membership or
     * quality permission dialog.
     */
    private PlayPermissionChecker vipDialogHelper = new PlayPermissionChecker();

    /**
     * The root layout is chosen from the screen orientation, and that choice must match the
     * adapter picked later in onViewCreated.
     */
    public HomeZhenxuanFragment() {
        if(ScreenUtils.isPortraitMode()){
            setRootLayoutRes(R.layout.fragment_home_zhenxuan_vertical);
        }else {
            setRootLayoutRes(R.layout.fragment_home_zhenxuan);
        }
    }

    /**
     * Gives code outside the class a way to reach the private player-state handler of a given
     * instance.
     */
    public static void notifyPlayerStateChanged(HomeZhenxuanFragment fragment, PlayerState state) {
        fragment.onPlayerStateChanged(state);
    }

    /**
     * Both orientations currently get the same factory-built grid manager.
     */
    @Override
    protected GridLayoutManager createLayoutManager(boolean isBusyScroll) {
        if(ScreenUtils.isPortraitMode()){
            return GridLayoutFactory.create(getActivity(),isBusyScroll);
        }else {
            return GridLayoutFactory.create(getActivity(),isBusyScroll);
        }
    }

    /**
     * Spacing comes from the x18 and y12 dimensions, truncated to whole pixels.
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isBusyScroll) {
        return new GridSpacingDecoration2((int) (KwApp.getInstance().getResources().getDimension(R.dimen.x18)), (int) (KwApp.getInstance().getResources().getDimension(R.dimen.y12)), isBusyScroll);
    }

    @Override
    protected HomeZhenxuanPresenter createPresenter() {
        return new HomeZhenxuanPresenter();
    }

    /**
     * Attaches the view before any load request, because the presenter reports results back
     * through it. The vinyl request is made only when vinyl is enabled, since there is no tab to
     * receive it otherwise.
     */
    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);

        presenter.attachView(this);
        if(useTabLayout) {
            presenter.loadVinylAlbums();
        }
        presenter.loadFeaturedAlbums();
        presenter.loadZones();
        presenter.loadSongLists();

        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed. A true value triggers the presenter's retry of failed requests.
        PlayingStateHolder.instance.getAutoRefresh().observe(getViewLifecycleOwner(), this::onAutoRefreshChanged);

    }

    /**
     * Releases each tab view and the player controller. The map entries themselves are kept, and
     * the next initTabs call replaces them under the same keys.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
        if (!tabViews.isEmpty()) {
            for (Map.Entry<Integer, TabEntityView> entry : tabViews.entrySet()) {
                entry.getValue().release();
            }
        }
    }

    /**
     * The flag is passed straight through as the deep-theme switch. onViewCreated calls this with
     * SkinManager's deep-mode state.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser){
        super.onUserVisibleChanged(isVisibleToUser);
        if(!tabViews.isEmpty()){
            for(Map.Entry<Integer, TabEntityView> entry: tabViews.entrySet()){
                entry.getValue().applyTheme(isVisibleToUser);
            }
        }

        // vinylAdapter exists only after buildTabAdapter, that is, in landscape.
        if(vinylAdapter != null){
            vinylAdapter.setDeepMode(isVisibleToUser);
        }

        // Portrait has no tabs and no vinyl adapter. Instead, every icon adapter inside the
        // ConcatAdapter is fully rebound so that it can redraw with the new theme.
        if(ScreenUtils.isPortraitMode()){
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if(adapter != null && adapter instanceof ConcatAdapter){
                for (RecyclerView.Adapter<?> a: ((ConcatAdapter) adapter).getAdapters()) {
                    a.notifyDataSetChanged();
                }
            }
        }
    }

    private void onAutoRefreshChanged(Boolean isAutoRefresh){
        if(isAutoRefresh){
            presenter.retryFailedRequests();
        }
    }


    /**
     * Makes every tab rebind its items so that per-item playing indicators follow the player.
     * Portrait mode has no tabs, so nothing happens there.
     */
    private void onPlayerStateChanged(PlayerState state) {
        if(tabViews.isEmpty()){
            return;
        }

        for(Map.Entry<Integer, TabEntityView> entry: tabViews.entrySet()){
            entry.getValue().refreshAdapter();
        }
    }


    /**
     * Builds the landscape list: the vinyl album adapter first, then one TabContentAdapter per tab
     * in key order. The vinyl adapter is added even when vinyl tabs are disabled.
     */
    @NonNull
    private ConcatAdapter buildTabAdapter() {
        initTabs();

        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapterList = new ArrayList<>();

        vinylAdapter = new VinylAlbumAdapter();
        adapterList.add(vinylAdapter);

        if(!tabViews.isEmpty()){
            for (Map.Entry<Integer, TabEntityView> entry: tabViews.entrySet()) {
                TabEntityView tab = entry.getValue();
                adapterList.add(new TabContentAdapter(tab));
            }
        }

        return new ConcatAdapter(adapterList);
    }

    /**
     * Builds up to four tab views under keys 0 to 3. Each builder is passed to the feature-flag
     * customizer before build(), so customizations can override any default set here. Only the
     * surround, hi-res and song-list tabs get a long-click handler, which is the play toggle; the
     * vinyl tab has only a tap and a title click.
     */
    private void initTabs() {
        if (useTabLayout) {
            TabEntityView.Builder vinylBuilder = new TabEntityView.Builder(getActivity())
                    .setTitleVisible(true)
                    .setTitle(KwApp.getInstance().getResources().getString(R.string.home_vinyl_music_title))
                    .setItemLayoutRes(R.layout.item_tab_vinyl)
                    .setItemDecoration(new SpacingDecoration((int) (getResources().getDimension(R.dimen.x13)), (int) (getResources().getDimension(R.dimen.y8))))
                    .setTabLayoutRes(R.layout.layout_tab_entity_zhenxuan)
                    .setOptionsConfigurer(new TabEntityView.DefaultConfigurer())
                    .setMaxCount(maxItemCount)
                    .setSpanCount(2)
                    .setTitleClickListener(this::openVinylMore)
                    .setOnEntryClick(this::onVinylItemClick)
                    .setStateCallback(this::onVinylPlayAll)
                    .setShallowBackground(R.drawable.background_zhenxuan_tab)
                    .setDeepBackground(R.drawable.background_zhenxuan_tab_deep);
            // Customization has to happen before build(), because the built view is what gets
            // stored.
            ServiceLocator.instance.getFeatureFlags().customize(this, vinylBuilder);
            TabEntityView tab1 = vinylBuilder.build();
            // Stored under key 0, which every vinyl callback uses.
            tabViews.put(0, tab1);
        }

        TabEntityView.Builder fiveOneBuilder = new TabEntityView.Builder(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance().getResources().getString(R.string.home_surround_title))
                .setTabLayoutRes(R.layout.layout_tab_entity_zhenxuan)
                .setLayoutStyle(1)
                .setMaxCount(maxItemCount)
                .setSpanCount(2)
                .setTitleClickListener(this::openFiveOneMore)
                .setOnEntryClick(this::onFiveOneAlbumClick)
                .setOnEntryLongClick(this::onFiveOneAlbumPlay)
                .setStateCallback(this::onFiveOnePlayAll)
                .setShallowBackground(R.drawable.background_zhenxuan_tab)
                .setDeepBackground(R.drawable.background_zhenxuan_tab_deep);
        ServiceLocator.instance.getFeatureFlags().customize(this, fiveOneBuilder);
        TabEntityView tab2 = fiveOneBuilder.build();
        tabViews.put(1, tab2);

        TabEntityView.Builder hiResBuilder = new TabEntityView.Builder(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance().getResources().getString(R.string.home_hires_title))
                .setTabLayoutRes(R.layout.layout_tab_entity_zhenxuan)
                .setLayoutStyle(1)
                .setMaxCount(maxItemCount)
                .setSpanCount(2)
                .setTitleClickListener(this::openHiResMore)
                .setOnEntryClick(this::onHiResItemClick)
                .setOnEntryLongClick(this::onHiResItemPlay)
                .setStateCallback(this::onHiResPlayAll)
                .setShallowBackground(R.drawable.background_zhenxuan_tab)
                .setDeepBackground(R.drawable.background_zhenxuan_tab_deep);
        ServiceLocator.instance.getFeatureFlags().customize(this, hiResBuilder);
        TabEntityView tab3 = hiResBuilder.build();
        tabViews.put(2, tab3);

        TabEntityView.Builder songListBuilder = new TabEntityView.Builder(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance().getResources().getString(R.string.home_songlist_title))
                .setTabLayoutRes(R.layout.layout_tab_entity_zhenxuan)
                .setLayoutStyle(1)
                .setMaxCount(maxItemCount)
                .setSpanCount(2)
                .setTitleClickListener(this::openSongListMore)
                .setOnEntryClick(this::onSongListItemClick)
                .setOnEntryLongClick(this::onSongListItemPlay)
                .setStateCallback(this::onSongListPlayAll)
                .setShallowBackground(R.drawable.background_zhenxuan_tab)
                .setDeepBackground(R.drawable.background_zhenxuan_tab_deep);
        ServiceLocator.instance.getFeatureFlags().customize(this, songListBuilder);
        TabEntityView tab4 = songListBuilder.build();
        tabViews.put(3, tab4);
    }

    /**
     * Builds the portrait list of section icons, one adapter per section, each holding a normal
     * and a deep drawable. The order matches the tab keys, and the vinyl icon is left out when
     * vinyl is disabled.
     */
    private ConcatAdapter buildIconAdapter() {
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapterList = new ArrayList<>();

        if(useTabLayout) {
            BaseAdapter vinylAdapter = new IconTabAdapter(R.drawable.icon_vinyl_ver, R.drawable.icon_vinyl_ver_deep);
            vinylAdapter.setOnItemClickListener(this::onVinylHeaderClick);
            adapterList.add(vinylAdapter);
        }

        BaseAdapter fiveOneAdapter = new IconTabAdapter(R.drawable.icon_fiveone_vertical, R.drawable.icon_fiveone_vertical_deep);
        fiveOneAdapter.setOnItemClickListener(this::onFiveOneHeaderClick);
        adapterList.add(fiveOneAdapter);

        BaseAdapter hiResAdapter = new IconTabAdapter(R.drawable.icon_hires_vertical, R.drawable.icon_hires_vertical_deep);
        hiResAdapter.setOnItemClickListener(this::onHiResHeaderClick);
        adapterList.add(hiResAdapter);

        BaseAdapter vipSongListAdapter = new IconTabAdapter(R.drawable.icon_vip_songlist_ver, R.drawable.icon_vip_songlist_ver_deep );
        vipSongListAdapter.setOnItemClickListener(this::onSongListHeaderClick);
        adapterList.add(vipSongListAdapter);

        return new ConcatAdapter(adapterList);
    }

    /**
     * Each header click ignores the adapter and position and opens the section named by its title
     * string.
     */
    private void onVinylHeaderClick(BaseAdapter adapter, int position) {
        openSectionByTitle(R.string.home_vinyl_music_title, VinylFragment.class);
    }

    private void onFiveOneHeaderClick(BaseAdapter adapter, int position) {
        openSectionByTitle(R.string.home_surround_title, FiveOneAlbumFragment.class);
    }

    private void onHiResHeaderClick(BaseAdapter adapter, int position) {
        openSectionByTitle(R.string.home_hires_title, HiResZoneFragment.class);
    }

    private void onSongListHeaderClick(BaseAdapter adapter, int position) {
        openSectionByTitle(R.string.home_songlist_title, VipSongListFragment.class);
    }

    /**
     * Each "more" handler passes its section title, a click event name and the page class to open.
     */
    private void openVinylMore(View view) {
        openMoreSection(getString(R.string.home_vinyl_music_title), "click_KwSelect_VinylMusic_More", VinylFragment.class);
    }

    private void openFiveOneMore(View view) {
        openMoreSection(getString(R.string.home_surround_title), "click_KwSelect_51Music_More", FiveOneAlbumFragment.class);
    }

    private void openHiResMore(View view) {
        openMoreSection(getString(R.string.home_hires_title), "click_KwSelect_HiresAudio_More", HiResZoneFragment.class);
    }

    private void openSongListMore(View view) {
        openMoreSection(getString(R.string.home_songlist_title), "click_KwSelect_HiresAudio_More", VipSongListFragment.class);
    }

    /**
     * Wired as the tab's state callback: it puts tab 0 back into loading and asks the presenter
     * for vinyl albums again. The three handlers below do the same for keys 1, 2 and 3 with their
     * own loads.
     */
    private void onVinylPlayAll() {
        stopTabAt(0);
        presenter.loadVinylAlbums();
    }

    private void onFiveOnePlayAll() {
        stopTabAt(1);
        presenter.loadFeaturedAlbums();
    }

    private void onHiResPlayAll() {
        stopTabAt(2);
        presenter.loadZones();
    }

    private void onSongListPlayAll() {
        stopTabAt(3);
        presenter.loadSongLists();
    }

    /**
     * Reports a play or pause tap. The event argument ("PLAY" or "PAUSE") becomes the reported
     * event, elem_name becomes EVENT_NAME, and elem_value becomes elem_name after it passes
     * through makeNoEmptyStr.
     */
    private void reportPlayClick(SourceType type, String elem_name, long elem_id, String elem_value, String event) {

        // Changes the caller's SourceType, so any later generatePath on that same object also
        // contains this label.
        type.appendChild("快捷播放按钮");

        Map<String, String> logInfo = new HashMap<>();
        logInfo.put("EVENT_NAME", elem_name);
        logInfo.put("page_id", getPageCode());
        logInfo.put("elem_id", String.valueOf(elem_id));
        logInfo.put("elem_name", SourceType.makeNoEmptyStr(elem_value));
        LogReporter.reportKeyValueExtras(type.generatePath(true), event, logInfo);
    }

    /**
     * Opens the vinyl album page only when the tapped item is a VinylAlbumInfo; any other item
     * type is ignored.
     */
    private void onVinylItemClick(BaseAdapter adapter, int position) {

        Object obj = adapter.getItem(position);

        if (obj instanceof VinylAlbumInfo) {
            VinylAlbumInfo info = (VinylAlbumInfo) adapter.getItem(position);

            // The title and album name segments are added only when the name is non-null. Without
            // a name, the source path is just the root.
            SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
            if (info.getName() != null) {
                type.appendChild(getString(R.string.home_vinyl_music_title));
                type.appendChild(info.getName());
            }
            Bundle bundle = BundleUtils.create()
                    .put("vinylItem", info)
                    .setTitle(info.getName())
                    .setSourceType(type)
                    .build();
            FragmentNavigator.navigate(VinylMusicFragment.class, bundle);
            // The open event is reported after navigation and uses the same path that was passed
            // to the new page.
            reportItemOpen(type, "click_KwSelect_VinylMusic", info.getName(), info.getId());
        }

    }

    /**
     * Opens the surround album's track page. makeNoEmptyStr keeps the path segment non-empty when
     * the album has no name.
     */
    private void onFiveOneAlbumClick(BaseAdapter adapter, int position) {
        Object obj = adapter.getItem(position);
        if (obj instanceof AlbumInfo) {
            BaseQukuItem info = (AlbumInfo) adapter.getItem(position);

            SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
            type.appendChild(getString(R.string.home_surround_title));
            type.appendChild(SourceType.makeNoEmptyStr(info.getName()));

            Bundle bundle = BundleUtils.create()
                    .setTitle(info.getName())
                    .setSourceType(type)
                    .put("album", info)
                    .build();
            FragmentNavigator.navigate(FiveOneMusicsFragment.class, bundle);

            reportItemOpen(type, "click_KwSelect_51Music", info.getName(), info.getId());
        }
    }

    /**
     * Long-click play toggle for a surround album. If the player already reports this album id as
     * its pre-play source, the tap pauses or resumes. Otherwise it reports a play and, if
     * permission allows, asks the presenter to load the album's tagged tracks for playback.
     */
    private void onFiveOneAlbumPlay(BaseAdapter adapter, int position) {
        Object obj = adapter.getItem(position);
        if (obj instanceof AlbumInfo) {
            AlbumInfo info = (AlbumInfo) adapter.getItem(position);

            SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
            type.appendChild(getString(R.string.home_surround_title));
            type.appendChild(SourceType.makeNoEmptyStr(info.getName()));

            // Marks the next play or pause as coming from the touchscreen before the state is
            // changed.
            if (PlayerStateManager.getInstance().isPreplayFrom(info.getId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                // BUFFERING counts as playing, so a tap during buffering pauses instead of
                // resuming.
                if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceHub.getPlayerEvents().pause();
                    reportPlayClick(type, "click_KwSelect_51Music_Play", info.getId(), info.getName(), "PAUSE");
                } else {
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_51);
                    reportPlayClick(type, "click_KwSelect_51Music_Play", info.getId(), info.getName(), "PLAY");
                }
            } else {
                // The play event is reported before the permission check, so a play that the
                // dialog then blocks is still reported.
                reportPlayClick(type, "click_KwSelect_51Music_Play", info.getId(), info.getName(), "PLAY");
                // A false result stops here, and nothing is loaded.
                if(!vipDialogHelper.checkPlayPermission(getActivity(), true, R.string.dialog_vip_open_listen_quality_tips, false,"vipcontent_fiveonealbum_play")){
                    return;
                }

                presenter.loadTaggedMusics(info, type.generatePath());
            }
        }
    }

    /**
     * Turns a hi-res module into a SongListInfo (numeric id stored as a string) and opens the song
     * list detail page with it.
     */
    private void onHiResItemClick(BaseAdapter adapter, int position) {
        Object obj = adapter.getItem(position);
        if (obj instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule hiResModule = (HiResZone.HiResModule) adapter.getItem(position);
            SongListInfo songListInfo = new SongListInfo();
            songListInfo.setName(hiResModule.getName());
            songListInfo.setImageUrl(hiResModule.getImageUrl());
            songListInfo.setId(String.valueOf(hiResModule.getId()));

            SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
            // Navigation happens only when the module has a name; a nameless module just logs a
            // warning.
            if (hiResModule.getName() != null) {
                type.appendChild(getString(R.string.home_hires_title));
                type.appendChild(SourceType.makeNoEmptyStr(hiResModule.getName()));

                Bundle bundle = BaseKuwoFragment.buildArguments(hiResModule.getName(), type);
                bundle.putSerializable("key_songlist_info", songListInfo);
                FragmentNavigator.navigate(SongListDetailFragment.class, bundle);
            } else {
                KwLog.logWarn("HomeZhenxuanFragment", StringUtils.format(" onItemClick item:%s ", hiResModule));
            }
            // Reported in both branches. For a nameless module the path contains only the root.
            reportItemOpen(type, "click_KwSelect_HiresAudio", hiResModule.getName(), hiResModule.getId());
        }
    }

    /**
     * Long-click toggle for hi-res modules, handled only for type strings "8" and "13". The pause
     * and resume branch works as in the surround handler but pauses through PlayController.
     */
    private void onHiResItemPlay(BaseAdapter adapter, int position) {
        Object obj = adapter.getItem(position);
        if (obj instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule hiResModule = (HiResZone.HiResModule) adapter.getItem(position);
            // Any other module type does nothing at all.
            if ("8".equals(hiResModule.getType()) || "13".equals(hiResModule.getType())) {
                SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
                type.appendChild(getString(R.string.home_hires_title));

                if (hiResModule.getName() != null) {
                    type.appendChild(hiResModule.getName());
                }

                // A match on the module id means this module is already the player's source, so
                // the tap toggles playback instead of loading it again.
                if (PlayerStateManager.getInstance().isPreplayFrom(hiResModule.getId())) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().pause(1);
                        reportPlayClick(type, "click_KwSelect_HiresAudio_Play", hiResModule.getId(), hiResModule.getName(), "PAUSE");
                    } else {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_HIRES);
                        reportPlayClick(type, "click_KwSelect_HiresAudio_Play", hiResModule.getId(), hiResModule.getName(), "PLAY");
                    }
                } else {
                    // Type "8" is loaded as a song list and type "13" as an album, both from
                    // offset 0. Only the "8" branch reports a play event.
                    if ("8".equals(hiResModule.getType())) {
                        reportPlayClick(type, "click_KwSelect_HiresAudio_Play", hiResModule.getId(), hiResModule.getName(), "PLAY");
                        presenter.loadSongListMusics(hiResModule.getId(), 0, type);
                    } else if ("13".equals(hiResModule.getType())) {
                        presenter.loadAlbumMusics(hiResModule.getId(), 0, type);
                    }

                }
            }
        }
    }


    /**
     * Opens the membership song list detail page, but only for entries whose type is "songlist".
     */
    private void onSongListItemClick(BaseAdapter adapter, int position) {
        Object obj = adapter.getItem(position);
        if (obj instanceof VipSongListInfo) {
            VipSongListInfo vipSongListInfo = (VipSongListInfo) adapter.getItem(position);

            // Entries of other types are ignored, and no open event is reported for them.
            if (vipSongListInfo.getType().equals("songlist")) {

                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setId(String.valueOf(vipSongListInfo.getId()));
                songListInfo.setImageUrl(vipSongListInfo.getImageUrl());
                songListInfo.setName(vipSongListInfo.getName());

                SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
                type.appendChild(getString(R.string.home_songlist_title));
                type.appendChild(SourceType.makeNoEmptyStr(songListInfo.getName()));

                Bundle bundle = BundleUtils.create()
                        .setTitle(songListInfo.getName())
                        .setSourceType(type)
                        .put("songlist", songListInfo)
                        .build();
                FragmentNavigator.navigate(VipSongListDetailFragment.class, bundle);

                reportItemOpen(type, "click_KwSelect_VipSongList", vipSongListInfo.getName(), vipSongListInfo.getId());
            }
        }
    }

    /**
     * Long-click toggle for a membership song list, with the same branches as the surround
     * handler. When nothing is playing from this list, a quality permission check gates loading
     * its tracks from offset 0.
     */
    private void onSongListItemPlay(BaseAdapter adapter, int position) {
        Object obj = adapter.getItem(position);
        if (obj instanceof VipSongListInfo) {
            VipSongListInfo vipSongListInfo = (VipSongListInfo) adapter.getItem(position);

            SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
            type.appendChild(getString(R.string.home_songlist_title));
            type.appendChild(SourceType.makeNoEmptyStr(vipSongListInfo.getName()));
            // When the list is not the current source, the play is reported first and then the
            // permission check runs.
            if (PlayerStateManager.getInstance().isPreplayFrom(vipSongListInfo.getId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceHub.getPlayerEvents().pause();
                    reportPlayClick(type, "click_KwSelect_VipSongList_Play", vipSongListInfo.getId(), vipSongListInfo.getName(), "PAUSE");
                } else {
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_VIP);
                    reportPlayClick(type, "click_KwSelect_VipSongList_Play", vipSongListInfo.getId(), vipSongListInfo.getName(), "PLAY");
                }
            } else {
                reportPlayClick(type, "click_KwSelect_VipSongList_Play", vipSongListInfo.getId(), vipSongListInfo.getName(), "PLAY");
                // A false result stops here, and nothing is loaded.
                if(!vipDialogHelper.checkListenQualityPermission(getActivity(), false,"vipcontent_vipsong_play")){
                    return;
                }
                presenter.loadVipSongListMusics(vipSongListInfo, 0, type.generatePath());
            }
        }
    }


    /**
     * Passes a load error code to the tab for the given key. Absent keys, such as vinyl when
     * disabled or any key in portrait, are ignored.
     */
    private void refreshTabItem(int position, int errorCode) {
        TabEntityView tabEntityView = tabViews.get(position);
        if(tabEntityView != null) {
            tabEntityView.setState(errorCode, false);
        }
    }

    /**
     * Puts the tab under the given key into its loading state. It is used both for presenter
     * loading callbacks and for reloads the user triggers.
     */
    private void stopTabAt(int position){
        TabEntityView tab = tabViews.get(position);
        if(tab != null){
            tab.showLoading();
        }
    }

    /**
     * Reports an OPEN_PAGE event for a tapped item. The name is passed as given, and the id is
     * written in decimal.
     */
    private void reportItemOpen(SourceType type, String eventName, String elemName, long elemId){
        Map<String, String> logInfo = new HashMap<>();
        logInfo.put("EVENT_NAME", eventName);
        logInfo.put("page_id", getPageCode());
        logInfo.put("elem_name", elemName);
        logInfo.put("elem_id", Long.toString(elemId));
        LogReporter.reportKeyValueExtras(type.generatePath(), "OPEN_PAGE", logInfo);
    }

    /**
     * Handles a portrait icon click. The report path ends at the section title. A further segment
     * made of "更多->" plus the title is then appended, so the opened page gets a longer source path
     * than the one reported.
     */
    private void openSectionByTitle(final int strId, Class<? extends BaseKuwoFragment> clazz) {

        String strTitle = getString(strId);

        //log上报
        SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
        type.appendChild(strTitle);
        reportPageOpen(type);
        // Added after the report, so only the destination page sees this segment.
        type.appendChild("更多->"+strTitle);

        Bundle bundle = BaseKuwoFragment.buildArguments(strTitle, type);
        FragmentNavigator.navigate(clazz, bundle);
    }

    /**
     * Handles a tab title click. The report path is root, title, "更多", with elemName as
     * EVENT_NAME. The title is then appended again, so the page opened gets root, title, "更多",
     * title.
     */
    private void openMoreSection(String strTitle, String elemName, Class<? extends BaseKuwoFragment> clazz){

        //log上报
        SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());
        type.appendChild(strTitle);
        type.appendChild("更多");
        Map<String, String> logInfo = new HashMap<>();
        logInfo.put("EVENT_NAME", elemName);
        logInfo.put("page_id", getPageCode());
        logInfo.put("elem_name", "更多");
        LogReporter.reportKeyValueExtras(type.generatePath(), "OPEN_PAGE", logInfo);
        // This comes after the report, so the repeated title appears only in the destination's
        // path.
        type.appendChild(strTitle);
        Bundle bundle = BaseKuwoFragment.buildArguments(strTitle, type);
        FragmentNavigator.navigate(clazz, bundle);
    }

    private void reportPageOpen(SourceType type){
        LogReporter.reportKeyValue(type.generatePath(), "OPEN_PAGE");
    }

    /**
     * Reports an exposure of a section's items, using the first map entry: its key becomes the
     * path segment, and its ids and names are joined for the event. The four callers only call
     * this with a non-empty map, so next() always has an entry.
     */
    private void reportExposure(Map<String, List<SongListInfo>> map, String eventName) {
        if (map != null)
        {
            // Each map holds a single title entry, so the first entry is the whole section.
            Map.Entry<String, List<SongListInfo>> entry = map.entrySet().iterator().next();
            if(entry == null) {
                return;
            }
            String key = entry.getKey();
            List<SongListInfo> value = entry.getValue();
            if (value != null && value.size() > 0)
            {
                int size = value.size();
                List<Long> listId = new ArrayList<>();
                List<String> listName = new ArrayList<>();
                for (int i = 0; i < size; i++)
                {
                    SongListInfo file = value.get(i);
                    listId.add(file.getId());
                    listName.add(file.getName());
                }

                // The keyword stored in SearchApi under this page's code is removed before each
                // exposure report.
                SearchApi.removeKeyword(getPageCode());

                SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType());

                //使用key部分
                type.appendChild(SourceType.makeNoEmptyStr(key));
                String strId = ServiceLevelLogHelper.join(listId);
                String strName =ServiceLevelLogHelper.join(listName);

                // The reported path is the SourceType path with the joined names appended after
                // "->". The joined ids and names are also passed separately with the page code.
                LogReporter.reportAppEvent(type.generatePath(true) + "->"+ strName, eventName, getPageCode(), strId, strName);
            }
        }
    }

    /**
     * Each of these four wrappers reports its section only after its map has been filled by a
     * successful load, so calls made before data arrives do nothing.
     */
    private void reportSongListExposure() {
        if (vipSongListMap != null && !vipSongListMap.isEmpty())
        {
            reportExposure(vipSongListMap, "exp_KwSelect_VipSongList");
        }
    }

    private void reportFiveOneExposure() {
        if (fiveOneSongListMap != null && !fiveOneSongListMap.isEmpty())
        {
            reportExposure(fiveOneSongListMap, "exp_KwSelect_51Music");
        }
    }

    private void reportHiResExposure() {
        if (hiResSongListMap != null && !hiResSongListMap.isEmpty())
        {
            reportExposure(hiResSongListMap, "exp_KwSelect_HiresAudio");
        }
    }

    private void reportVinylExposure() {
        if (vinylSongListMap != null && !vinylSongListMap.isEmpty())
        {
            reportExposure(vinylSongListMap, "exp_KwSelect_VinylMusic");
        }
    }

    /**
     * Plays the delivered list from index 0 with a touchscreen source, after a page-load report.
     */
    @Override
    public void showMusics(List<Music> musics, long id) {
        reportPageLoad("MAIN_ZHENXUAN");
        PlayController.getInstance().playMusicList(musics, 0, PlayFrom.TOUCHSCREEN.getValue());
        // Saves the source id as a string under key_pre_play_list_from in the appconfig
        // preferences.
        PreferenceHelper.putString("appconfig", "key_pre_play_list_from", ""+id, true);
    }

    /**
     * Error code 3 shows the empty-data message, code 2 shows the no-network message, and any
     * other code shows the server-error message.
     */
    @Override
    public void showMusicError(int errorCode) {

        if (errorCode == 3) {
            ToastUtils.show(KwApp.getInstance().getString(R.string.data_empty));
        } else if(errorCode == 2){
            ToastUtils.show(KwApp.getInstance().getString(R.string.network_no_available));
        }else {
            ToastUtils.show(KwApp.getInstance().getString(R.string.server_error));
        }
    }

    @Override
    public void showVinylLoading() {
        stopTabAt(0);
    }

    /**
     * Adds the albums to tab 0, then builds its exposure list and reports it. In portrait, or with
     * vinyl disabled, tab 0 is absent, so nothing is stored or reported.
     */
    @Override
    public void showVinylAlbums(List<VinylAlbumInfo> vinylAlbums) {
        reportPageLoad("MAIN_ZHENXUAN");
        TabEntityView tab = tabViews.get(0);
        if(tab != null){
            tab.addItems(vinylAlbums);
            if (vinylAlbums != null && vinylAlbums.size() > 0) {
                // Only the first maxItemCount items count as exposed: with 10 albums and a cap of
                // 6, ids and names for the first 6 are kept. The tab itself still gets the full
                // list.
                int size = Math.min(vinylAlbums.size(), maxItemCount);
                List<SongListInfo> listInfos = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    SongListInfo file = new SongListInfo();
                    file.setId(Long.toString(vinylAlbums.get(i).getId()));
                    file.setName(vinylAlbums.get(i).getName());
                    listInfos.add(file);
                }
                // A fresh map replaces the previous one, so a reload reports only the latest
                // items.
                vinylSongListMap = new HashMap<>();
                vinylSongListMap.put(KwApp.getInstance().getResources().getString(R.string.home_vinyl_music_title), listInfos);
                reportVinylExposure();
            }

        }
    }

    @Override
    public void showVinylError(int errorCode) {
        refreshTabItem(0, errorCode);
    }

    @Override
    public void showAlbumLoading() {
        stopTabAt(1);
    }

    /**
     * Same flow as the vinyl result, for surround albums under key 1 and the surround title.
     */
    @Override
    public void showAlbums(KwList<AlbumInfo> info) {
        reportPageLoad("MAIN_ZHENXUAN");
        TabEntityView tab = tabViews.get(1);
        if(tab != null){
            tab.addItems(info.getList());
            List<AlbumInfo> listData = info.getList();
            if (listData != null && listData.size() > 0) {
                int size = Math.min(listData.size(), maxItemCount);
                List<SongListInfo> listInfos = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    SongListInfo file = new SongListInfo();
                    file.setId(Long.toString(listData.get(i).getId()));
                    file.setName(listData.get(i).getName());
                    listInfos.add(file);
                }
                fiveOneSongListMap = new HashMap<>();
                fiveOneSongListMap.put(KwApp.getInstance().getResources().getString(R.string.home_surround_title), listInfos);
                reportFiveOneExposure();
            }
        }
    }

    @Override
    public void showAlbumError(int errorCode) {
        refreshTabItem(1, errorCode);
    }

    @Override
    public void showZoneLoading() {
        stopTabAt(2);
    }

    /**
     * Fills tab 2 from the first zone whose type is "8" and has modules. Zones of other types are
     * skipped.
     */
    @Override
    public void showZones(List<HiResZone> info) {
        reportPageLoad("MAIN_ZHENXUAN");
        TabEntityView tab = tabViews.get(2);
        // A missing tab or an empty zone list ends the call before the page-load report can matter
        // for the tab.
        if(tab == null || info.size()==0){
            return;
        }

        // A type-"8" zone with a null or empty module list is still passed to addItems, and the
        // loop then goes on to the next zone.
        for (HiResZone hiResZone : info) {
            if (!"8".equals(hiResZone.getType())) {
                continue;
            }
            List<HiResZone.HiResModule> listData = hiResZone.getModules();
            tab.addItems(listData);
            if (listData != null && listData.size() > 0) {
                int size = Math.min(listData.size(), maxItemCount);
                List<SongListInfo> listInfos = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    SongListInfo file = new SongListInfo();
                    file.setId(Long.toString(listData.get(i).getId()));
                    file.setName(listData.get(i).getName());
                    listInfos.add(file);
                }
                hiResSongListMap = new HashMap<>();
                hiResSongListMap.put(KwApp.getInstance().getResources().getString(R.string.home_hires_title), listInfos);
                reportHiResExposure();
                // Stops after the first non-empty type-"8" zone, so later zones are neither added
                // nor reported.
                return;
            }
        }
    }

    @Override
    public void showZoneError(int errorCode) {
        refreshTabItem(2, errorCode);
    }

    /**
     * Same flow as the vinyl result, for membership song lists under key 3.
     */
    @Override
    public void showSongLists(KwList<VipSongListInfo> info) {
        reportPageLoad("MAIN_ZHENXUAN");
        TabEntityView tab = tabViews.get(3);
        if(tab != null){
            tab.addItems(info.getList());

            List<VipSongListInfo> listData = info.getList();
            if (listData != null && listData.size() > 0) {
                int size = Math.min(listData.size(), maxItemCount);
                List<SongListInfo> listInfos = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    SongListInfo file = new SongListInfo();
                    file.setId(Long.toString(listData.get(i).getId()));
                    file.setName(listData.get(i).getName());
                    listInfos.add(file);
                }
                vipSongListMap = new HashMap<>();
                vipSongListMap.put(KwApp.getInstance().getResources().getString(R.string.home_songlist_title), listInfos);
                reportSongListExposure();
            }

        }

    }

    @Override
    public void showSongListLoading() {
        stopTabAt(3);
    }

    @Override
    public void showSongListError(int errorCode) {
        refreshTabItem(3, errorCode);
    }

    /**
     * On page entry, a popup ad is fetched only while the flag is set and no ad of this type is
     * cached under AD_CACHE.
     */
    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        if(shouldShowPopupAd){
            AdType adType = AdType.ZHEN_XUAN_POPUP;
            // A cached entry skips the fetch and is only logged.
            if (!CacheManager.getInstance().hasKey("AD_CACHE", adType.toString())) {
                AdFetcher.fetch(adType.getCode(), new ResultCallback<AdInfo>(){
                    @Override
                    public void onResult(ApiResult<AdInfo> result) {
                        if(result.isSuccess()){
                            KwLog.logInfo("HomeZhenxuanFragment", " fetchPopupAdInfo success");
                            AdPopupManager.getInstance().showPopup(adType, HomeZhenxuanFragment.this.getContext(),result.getData(), null);
                        }else{
                            KwLog.logInfo("HomeZhenxuanFragment", " fetchPopupAdInfo failed error:" + result.getError());
                        }
                        // Set on the callback's thread once any result arrives, so later page
                        // entries skip the fetch.
                        shouldShowPopupAd = false;
                    }
                });
            } else {
                KwLog.logInfo("HomeZhenxuanFragment", " AdType.ZHEN_XUAN_POPUP isOutFile false");
            }
        }

    }

    /**
     * Moves focus onto the fragment's root view when the fragment pauses.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLog.logInfo("HomeZhenxuanFragment", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        if(getView() != null) {
            getView().requestFocus();
        }
    }

    /**
     * Reports all four section exposures again on every resume, using whatever each map last held.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLog.logInfo("HomeZhenxuanFragment", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
        // Any section not yet loaded is skipped by its wrapper.
        reportVinylExposure();
        reportFiveOneExposure();
        reportHiResExposure();
        reportSongListExposure();

        // The view helper is created only in landscape, so it is null-checked here.
        if(getViewHelper() != null) {
            getViewHelper().onResume();
        }

    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * In landscape, the view helper is set up before the list. The adapter type follows
     * orientation: icons in portrait, tabs in landscape.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        recyclerView = initRecyclerView(view, R.id.recycle_view);
        // This orientation check must agree with the one in the constructor, which picked the
        // matching root layout.
        ConcatAdapter adapter = ScreenUtils.isPortraitMode() ? buildIconAdapter() : buildTabAdapter();
        recyclerView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
        addPlayerStateChangeListener(new FragmentLifecycleListener(this));

        // Applies the current deep or shallow theme to the tabs or icons that were just built.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Used as page_id in every report here and as the key removed from SearchApi before exposure
     * reports.
     */
    @Override
    public String getPageCode() {
        return "KwSelectTab";
    }

}
