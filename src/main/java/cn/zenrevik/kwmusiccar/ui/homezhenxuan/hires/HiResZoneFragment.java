/*
 * Shows the Hi-Res zone page as one RecyclerView whose ConcatAdapter holds a header icon adapter
 * followed by one tab per zone. When the page first becomes visible, the fragment attaches itself
 * to HiResZonePresenter and asks it for zones. The presenter answers through the HiResZoneView
 * callbacks: showLoading, then showZones or showErrorState, and after a long-press load,
 * playMusicList or showErrorToast2. Each zone becomes a TabEntityView kept in tabs, which the
 * skin, play-state and destroy paths all walk. Taps open detail pages or start playback, long
 * presses pause, resume or load playback, and page entry and exit are reported together with the
 * time spent on the page.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import recycler.BaseAdapter;
import decoration.GridSpacingDecoration2;
import decoration.LinearSpacingDecoration;
import listener.PlayerStateObserver;
import app.manager.ServiceHub;
import navigation.FragmentNavigator;
import prefs.PreferenceHelper;
import app.screen.GridLayoutFactory;
import header.IconTabAdapter;
import tab.LeftIconTabAdapter;
import zhenxuan.TabContentAdapter;
import app.log.LogReporter;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntityView;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hi-Res首页专区
 */
public class HiResZoneFragment extends BaseMvpFragment<HiResZoneView, HiResZonePresenter> implements HiResZoneView {

    /**
     * Read once, when the class loads, from the Hi-Res tab config and passed to every tab builder
     * as its item cap, so changing the config later does not affect this value.
     */
    private static final int MAX_COUNT = ServiceLocator.configHolder.getHiResTabConfig().getMaxCount();

    /**
     * Created in onViewCreated through the base class helper and given concatAdapter.
     */
    private RecyclerView recyclerView;
    /**
     * Shows loading, no-data and error states over the list; its retry action calls retry, which
     * reloads the zones.
     */
    private StateView stateView;

    /**
     * Landscape header adapter; stays null in portrait.
     */
    private LeftIconTabAdapter leftAdapter;
    /**
     * Portrait header adapter; stays null in landscape or when the Hi-Res icon config is disabled.
     */
    private IconTabAdapter verticalAdapter;
    /**
     * The header adapter goes in first, then showZones appends one content adapter per zone, so
     * the zones appear below the header in list order.
     */
    private ConcatAdapter concatAdapter;

    // 所有内容子模块
    List<TabEntityView<HiResZone.HiResModule>> tabs = new ArrayList<>();

    /**
     * The content layout is chosen here by screen orientation; the other methods check
     * ScreenUtils.isPortraitMode again each time they choose an adapter, item layout or span
     * count.
     */
    public HiResZoneFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_hires_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_hires);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up in onCreate with the saved state, so the load reporter exists before the view is
        // built.
        getPageLoadReporter(savedInstanceState);
    }

    /**
     * Releases every zone tab built by showZones and clears the list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabs.size() > 0) {
            for (TabEntityView<HiResZone.HiResModule> vt : tabs) {
                vt.release();
            }
            tabs.clear();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scheme arguments are parsed before the source type is used below in landscape by
        // getViewHelper().setSourceType.
        parseSchemeParams(savedInstanceState, getArguments());
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
        TextView viewTitle = view.findViewById(R.id.text_title);
        viewTitle.setText(KwApp.getInstance().getString(R.string.home_hires_title));

        // The search entry from the shared title layout is hidden on this page.
        ViewUtils2.setVisibility(View.GONE, (LinearLayout) view.findViewById(R.id.iv_search));

        // The view helper is only set up in landscape; portrait uses the vertical layout without
        // it.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        recyclerView = initRecyclerView(view, R.id.recycle_view);
        stateView = new StateView(view, HiResZoneFragment.this::retry);
        // The Hi-Res dialog request is made each time the view is created; whether it actually
        // shows is decided inside PaySwitchUtil.
        PaySwitchUtil.getInstance().showHiresDialog(
                getString(R.string.dialog_title),
                getString(R.string.dialog_hires_tips));
        // Lets player state changes reach this fragment so the tabs can redraw through
        // dispatchPlayerState.
        addPlayerStateChangeListener(new PlayerStateObserver(this));

        concatAdapter = new ConcatAdapter();
        if (ScreenUtils.isPortraitMode()) {
            // 竖屏
            if (ServiceLocator.configHolder.getHiResIconConfig().isEnabled()) {
                verticalAdapter = new IconTabAdapter(R.drawable.icon_hires_vertical, R.drawable.icon_hires_vertical_deep);
                concatAdapter.addAdapter(verticalAdapter);
            }
        } else {
            // 横屏
            leftAdapter = new LeftIconTabAdapter(R.drawable.icon_hires_left, R.drawable.icon_hires_left_deep);
            concatAdapter.addAdapter(leftAdapter);
        }
        recyclerView.setAdapter(concatAdapter);

        // Applies the current skin straight away, passing deep mode as the flag, so the background
        // and header adapters match the theme before any zones arrive.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // The skin is read, not the flag, which a sign-in passes too.
        boolean deepMode = SkinManager.getInstance().isDeepMode();
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(deepMode ? R.color.deep_background : R.color.main_background_color), getRootView());
        // Tabs exist only after showZones, so on the first call from onViewCreated only the
        // background and header adapters are themed.
        if (!tabs.isEmpty()) {
            tabs.forEach(vt -> applyDarkMode(deepMode, vt));
        }
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (verticalAdapter != null) {
            verticalAdapter.notifyDataSetChanged();
        }

        // The page style helper is told about every skin change so it can restyle this page.
        ServiceLocator.configHolder.getPageStyleHelper().onSkinChanged(this, deepMode);
    }

    /**
     * The parameter is the deep-mode flag passed by onUserVisibleChanged, not a visibility flag.
     */
    private static void applyDarkMode(boolean isVisibleToUser, TabEntityView vt) {
        vt.applyTheme(isVisibleToUser);
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The view must be attached first: loadZones returns without doing anything while the
        // presenter has no view.
        presenter.attachView(this);
        presenter.loadZones();
    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void onFinish() {

    }

    @NonNull
    @Override
    protected HiResZonePresenter createPresenter() {
        return new HiResZonePresenter();
    }

    @Nullable
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isFirstRefresh) {
        // The x18 dimension is cut down to whole pixels for the grid spacing.
        int spacing = (int) KwApp.getInstance().getResources().getDimension(R.dimen.x18);
        return new GridSpacingDecoration2(spacing, 0, isFirstRefresh);
    }

    @Nullable
    @Override
    protected GridLayoutManager createLayoutManager(boolean isFirstRefresh) {
        // Builds a single-row grid manager; the RecyclerView stacks the header and the zone tabs
        // in that one column.
        return GridLayoutFactory.createSingleRowManager(getActivity(), isFirstRefresh);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLog.logInfo("HiResZoneFragment", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // Focus is moved to the root view on pause; getView is null once the view is gone, so the
        // check avoids a crash.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLog.logInfo("HiResZoneFragment", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }

    @Override
    protected void reportPageIn() {
        // The stored search keyword for this page code is removed each time the page is entered.
        SearchApi.removeKeyword(getPageCode());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String src = sourceType != null ? sourceType.generatePath(true) : null;
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn, src, getPageCode(), "", "", -1, getUrlSchemeKey());
            LogReporter.saveCurrentPage(src);
        }
        // The start time is recorded even when the page has no name, so reportPageOut can always
        // compute a duration.
        LogReporter.savePageShowTime(pageStartTime = SystemClock.elapsedRealtime());
    }

    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String src = sourceType != null ? sourceType.generatePath(true) : null;
            String code = getPageCode();
            // Elapsed real time is used, so sleep and clock changes do not skew the result; for
            // example, entering at 10,000 ms and leaving at 25,000 ms reports 15,000.
            long duration = SystemClock.elapsedRealtime() - pageStartTime;
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut, src, code, "", "", duration, getUrlSchemeKey());
        }
        // The current page is cleared on every exit, even when no PageOut event was sent.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public String getPageCode() {
        return "HiresAudio";
    }

    /**
     * Tabs and adapters are only ever appended, so each call adds its zones after any zones
     * already shown.
     */
    @Override
    public void showZones(List<HiResZone> items) {
        if (stateView != null) {
            stateView.hideState();
        }

        for (HiResZone zone : items) {
            // Stays null for every zone type except "15", so only those tabs get a subtitle.
            String subtitle = null;
            String type = zone.getType();
            TabEntityView.Builder<HiResZone.HiResModule> builder = new TabEntityView.Builder<>(getActivity());
            builder.setTitleVisible(true)
                    .setTitle(zone.getTitle())
                    .setTabLayoutRes(ScreenUtils.isPortraitMode() ? R.layout.layout_tab_entity_zhenxuan_vertical : R.layout.layout_tab_entity_zhenxuan)
                    .setMaxCount(MAX_COUNT)
                    .setTitleClickListener(v -> onZoneClick(zone, v))
                    .setOnEntryClick((adapter, p) -> onZoneItemClick(zone, adapter, p))
                    .setOnEntryLongClick((adapter, p) -> onZoneItemPlayClick(adapter, p));

            if (ScreenUtils.isPortraitMode()) {
                builder.setItemDecoration(new LinearSpacingDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.x16), 0)).
                        setShowRecommendMore(true)
                        .setDarkBackground(false);
            } else {
                builder.setShallowBackground(R.drawable.background_zhenxuan_tab)
                        .setDeepBackground(R.drawable.background_zhenxuan_tab_deep)
                        .setDarkBackground(true);
            }

            TabEntityView<HiResZone.HiResModule> tabEntityView;
            TabContentAdapter contentAdapter;
            // Type "15" zones hold single tracks: a music item layout with 4 columns in portrait
            // and 1 row in landscape, and in landscape a fixed item width taken from
            // hires_music_tab_width.
            if ("15".equals(type)) {
                builder.setItemLayoutRes(ScreenUtils.isPortraitMode() ? R.layout.item_tab_hires_music_vertical : R.layout.item_tab_hires_music)
                        .setSpanCount(ScreenUtils.isPortraitMode() ? 4 : 1);
                subtitle = "15";
                builder.setSubtitle(subtitle);
                // The page style is applied after all builder settings and before build, so its
                // changes are the ones that apply.
                ServiceLocator.configHolder.getPageStyleHelper().applyTabStyle(this, builder);

                tabEntityView = builder.build();
                if (ScreenUtils.isPortraitMode()) {
                    contentAdapter = new TabContentAdapter(tabEntityView);
                } else {
                    int itemWidth = getResources().getDimensionPixelOffset(R.dimen.hires_music_tab_width);
                    contentAdapter = new TabContentAdapter(tabEntityView, itemWidth);
                }
            } else {
                // Other zone types use a grid of 4 columns in portrait or 2 in landscape, with
                // layout style 1.
                int spanCount = ScreenUtils.isPortraitMode() ? 4 : 2;
                builder.setSpanCount(spanCount).setLayoutStyle(1);
                builder.setSubtitle(subtitle);
                ServiceLocator.configHolder.getPageStyleHelper().applyTabStyle(this, builder);

                tabEntityView = builder.build();
                contentAdapter = new TabContentAdapter(tabEntityView);
            }

            // The zone's modules are added in their original order; the tap handlers rely on
            // adapter positions matching that order.
            tabEntityView.addItems(zone.getModules());
            // Keeping the tab here is what lets theme changes, play-state redraws and
            // onDestroyView reach it.
            tabs.add(tabEntityView);
            concatAdapter.addAdapter(contentAdapter);
        }
    }

    @Override
    public void showErrorState(int errorCode) {
        // The error may arrive after the view is torn down, so a null stateView means there is
        // nothing to update.
        if (stateView == null) {
            return;
        }
        stateView.hideState();
        // Mapped code 3 shows the no-data state, 2 the network error, and any other code the
        // server error.
        if (errorCode == 3) {
            stateView.showNoData();
        } else if (errorCode == 2) {
            stateView.showNetworkError();
        } else {
            stateView.showServerError();
        }
    }

    @Override
    public void showErrorToast2(int errorCode) {
        // Uses the same code mapping as showErrorState, but as a toast, so a failed long-press
        // load leaves the zone list visible.
        if (errorCode == 3) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.data_empty));
        } else if (errorCode == 2) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.network_no_available));
        } else {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.server_error));
        }
    }

    @Override
    public void playMusicList(List<Music> musicList, long albumId) {
        // Playback always starts from the first track of the loaded list.
        PlayController.getInstance().replaceAndPlay(musicList, 0);
        // Records which list playback came from; loadSongList passes its song-list id here too, so
        // the value can be either id type.
        PreferenceHelper.putString("appconfig", "key_pre_play_list_from", albumId + "", true);
    }

    @Override
    public void showLoading() {
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    private void retry() {
        presenter.loadZones();
    }

    /**
     * The view argument is not needed; the zone alone decides the target page.
     */
    private void onZoneClick(HiResZone zone, View unusedV) {
        openZoneDetail(zone);
    }

    private void onZoneItemClick(HiResZone zone, BaseAdapter adapter, int position) {
        handleItemClick(adapter, zone, position);
    }

    private void onZoneItemPlayClick(BaseAdapter adapter, int position) {
        handleItemPlay(adapter, position);
    }

    private void handleItemClick(BaseAdapter adapter, HiResZone zone, int position) {
        // Items that are not HiResModule are ignored.
        if (adapter.getItem(position) instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule module = (HiResZone.HiResModule) adapter.getItem(position);
            switch (module.getType()) {
                case "8":
                    // 进入歌单页面
                    SongListInfo info = new SongListInfo();
                    info.setName(module.getName());
                    info.setImageUrl(module.getImageUrl());
                    info.setId(String.valueOf(module.getId()));
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());

                    // With a null name, the warning is logged and no page opens, but the click
                    // report below is still sent, with a path that has no child for the item.
                    if (module.getName() != null) {
                        sourceType.appendChild(module.getName());
                        Bundle bundle = BaseKuwoFragment.buildArguments(getPageName(), sourceType);
                        // The album branch below uses this same bundle key for its AlbumInfo.
                        bundle.putSerializable("key_songlist_info", info);
                        FragmentNavigator.navigate(SongListDetailFragment.class, bundle);
                    } else {
                        KwLog.logWarn("HiResZoneFragment", StringUtils.format(" onItemClick item:%s ", module));
                    }

                    Map<String, String> reportMap = new HashMap<>();
                    reportMap.put("EVENT_NAME", "click_HiresAudio_Album");
                    reportMap.put("page_id", getPageCode());
                    reportMap.put("elem_id", Long.toString(module.getId()));
                    reportMap.put("elem_name", module.getName());
                    // Both song-list and album taps report the same event name.
                    LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "OPEN_PAGE", reportMap);
                    break;
                case "13":
                    // 进入专辑页面
                    AlbumInfo info2 = new AlbumInfo();
                    info2.setName(module.getName());
                    info2.setAlbumImageUrl(module.getImageUrl());
                    info2.setId(String.valueOf(module.getId()));
                    SourceType sourceType2 = SourceType.makeSourceTypeWithRoot(getSourceType());

                    if (module.getName() != null) {
                        sourceType2.appendChild(module.getName());
                        Bundle bundle = BaseKuwoFragment.buildArguments(getPageName(), sourceType2);
                        bundle.putSerializable("key_songlist_info", info2);
                        FragmentNavigator.navigate(AlbumMusicFragment.class, bundle);
                    } else {
                        KwLog.logWarn("HiResZoneFragment", StringUtils.format(" onItemClick item:%s ", module));
                    }

                    Map<String, String> reportMap2 = new HashMap<>();
                    reportMap2.put("EVENT_NAME", "click_HiresAudio_Album");
                    reportMap2.put("page_id", getPageCode());
                    reportMap2.put("elem_id", Long.toString(module.getId()));
                    reportMap2.put("elem_name", module.getName());
                    LogReporter.reportKeyValueExtras(sourceType2.generatePath(true), "OPEN_PAGE", reportMap2);
                    break;

                case "15":
                    // The whole zone is turned into a queue and playback starts at the tapped
                    // position; for example, tapping position 2 plays the zone's third track
                    // first, with the rest of the zone queued around it.
                    List<Music> musicList = toMusicList(zone);
                    // 播放列表
                    PlayController.getInstance().replaceAndPlay(musicList, position);
                    // An empty value marks that this queue came from a zone rather than from a
                    // song list or album.
                    PreferenceHelper.putString("appconfig", "key_pre_play_list_from", "", true);
                    SourceType sourceType3 = SourceType.makeSourceTypeWithRoot(getSourceType());
                    sourceType3.appendChild(module.getName());
                    LogReporter.reportKeyValue(sourceType3.generatePath(true), "PLAY");
                    break;
                default:
                    break;
            }
        }
    }

    private void handleItemPlay(BaseAdapter adapter, int position) {
        // 处理播放、暂停操作
        if (adapter.getItem(position) instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule item = (HiResZone.HiResModule) adapter.getItem(position);
            if ("8".equals(item.getType()) ||
                    "13".equals(item.getType())) {
                SourceType sourceType4 = SourceType.makeSourceTypeWithRoot(getSourceType());
                if (item.getName() != null) {
                    sourceType4.appendChild(item.getName());
                }

                //当前播放来源就是该条目时切换播放/暂停，否则加载并播放
                if (PlayerStateManager.getInstance().isPreplayFrom(item.getId())) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    // Buffering counts as playing, so a press while loading pauses instead of
                    // starting a second play.
                    if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING || ServiceHub
                            .getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                        ServiceHub.getPlayerEvents().pause();
                        LogReporter.reportKeyValue(sourceType4.generatePath(true),
                                "PAUSE");
                    } else {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HIRES_ZONE_FRAGMENT);
                        LogReporter.reportKeyValue(sourceType4.generatePath(true),
                                "PLAY");
                    }
                } else {
                    if ("8".equals(item.getType())) {
                        // The song-list path reports nothing here, while the album path reports
                        // PLAY before loading.
                        presenter.loadSongList(item.getId(), 0, sourceType4);
                    } else if ("13".equals(item.getType())) {
                        LogReporter.reportKeyValue(sourceType4.generatePath(true),
                                "PLAY");
                        presenter.loadAlbumMusic(item.getId(), 0, sourceType4);
                    }
                }
            }
        }
    }

    private void openZoneDetail(HiResZone zone) {
        String zoneName = zone.getTitle();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        // makeNoEmptyStr keeps the path segment non-empty even when the title is empty, while the
        // raw title is still used as the page name.
        sourceType.appendChild(SourceType.makeNoEmptyStr(zoneName));
        Bundle bundle = BaseKuwoFragment.buildArguments(zoneName, sourceType);
        bundle.putSerializable("key_page_hi_res_zone", zone);
        String zoneType = zone.getType();
        // Switching on a null type throws a NullPointerException, and any type other than "13",
        // "8" or "15" opens nothing and reports nothing.
        switch (zoneType) {
            case "13": {
                FragmentNavigator.navigate(HiResAlbumFragment.class, bundle);
                reportOpenPage(sourceType);
                break;
            }

            case "8": {
                FragmentNavigator.navigate(HiResAlbumFragment.class, bundle);
                reportOpenPage(sourceType);
                break;
            }

            case "15": {
                FragmentNavigator.navigate(HiResMusicFragment.class, bundle);
                reportOpenPage(sourceType);
                break;
            }
        }
    }

    private void reportOpenPage(SourceType sourceType) {
        // This report uses generatePath with no argument, unlike the other reports here, which
        // pass true.
        LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * Copies only the id, artist, name and image URL into each Music and keeps the module order,
     * so an index into the result matches the tapped position.
     */
    private List<Music> toMusicList(HiResZone zone) {
        List<Music> list = new ArrayList<>();
        List<HiResZone.HiResModule> subList = zone.getModules();

        for (HiResZone.HiResModule module : subList) {
            Music music = new Music();
            music.rid = module.getId();
            music.artist = module.getArtist();
            music.name = module.getName();
            music.imageUrl = module.getImageUrl();

            list.add(music);
        }
        return list;
    }

    /**
     * Redraws each tab's adapter so its items can show the new play state; with no tabs yet,
     * nothing happens.
     */
    private void refreshTabsPlayState(PlayerState playerState) {
        if (tabs.size() > 0) {
            for (TabEntityView<HiResZone.HiResModule> vt : tabs) {
                vt.refreshAdapter();
            }
        }
    }

    /**
     * A static entry point that forwards a player state change to the given fragment's tabs.
     */
    public static void dispatchPlayerState(HiResZoneFragment hiResZoneFragment, PlayerState playerState) {
        hiResZoneFragment.refreshTabsPlayState(playerState);
    }
}
