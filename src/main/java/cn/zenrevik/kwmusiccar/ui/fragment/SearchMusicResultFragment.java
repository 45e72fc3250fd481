/*
 * Shows paged song search results for a keyword, together with a play-all bar, a horizontal row of
 * direct hits (artist, album, playlist, MV) and an ad banner. onViewCreated builds the views
 * through initViews, then attaches the presenter and asks it for direct hits. Pages are requested
 * through loadData, and results come back through the SearchMusicCallback methods onPageLoaded,
 * onError, onSearchDirects and onSearchAds. Each loaded page is appended to musicList, which the
 * adapter, the play-all button, item clicks and onPageChanged all read. Message listeners are
 * attached in loadFirstVisible and detached in onDestroyView, and they redraw the song rows when
 * playback, downloads or lists change.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import ad.AdInfo;
import app.ad.AdUrlManager;
import statistics.AdStatistics;

import banner.BannerAdapter;
import banner.BannerClickListener;
import banner.BannerPageListener;
import banner.BannerScrollListener;

import app.callback3.CallbackUtil;
import app.callback3.SearchMusicCallback;
import app.callback3.StateListener;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchDirectAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import decoration.SpaceItemDecoration;

import download.DownloadTask;

import app.auto.ServiceLocator;

import app.manager.ServiceHub;

import message.MessageManager;
import message.MessageType;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import listener.MusicOpListener;
import listener.PlayStateListener;

import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;

import app.presenter.SearchMusicResultPresenter;

import recycler.BaseAdapter;

import tracking.ArgumentTracker;

import skin.SkinManager;

import app.log.LogReporter;


import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own search callback, and is handed to StateView as the retry listener, so the retry
 * button reaches onRetry and reloads from the first page.
 */
public class SearchMusicResultFragment extends BaseOnlineListFragment<SearchMusicCallback, SearchMusicResultPresenter, Music> implements SearchMusicCallback, StateView.RetryListener, StateListener {

    /**
     * Read from the "key" argument in onCreate and sent with every search and direct-hit request;
     * it stays null when the fragment has no arguments.
     */
    private String keyword;
    /**
     * Never reassigned in this class, so it stays -1 unless set elsewhere; loadData treats the
     * value 16 as a request for a named list instead of a search.
     */
    private int searchType = -1;

    /**
     * Holds every page loaded so far, in order, so an adapter position is also an index into this
     * list; it is cleared on a first load and replaced in onDestroyView and onViewStateRestored.
     */
    private ArrayList<Music> musicList = new ArrayList<>();
    private MusicItemAdapter musicAdapter;
    private RecyclerView recycleView;

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StateView stateView;

    //播放相关栏
    private TextView playStateText;
    private LinearLayout playAllLayout;

    /**
     * Set from the fragment arguments in initViews and cleared after the first page starts
     * playback, so autoplay fires at most once per built view.
     */
    private boolean autoPlay;
    /**
     * When true, autoplay inserts only the first result into the current queue instead of
     * replacing the queue with all results.
     */
    private boolean autoPlayInsert;

    private BannerRecyclerView bannerView;

    //直达栏
    private View directLayout;
    private RecyclerView directRecycleView;
    private SearchDirectAdapter directAdapter;

    /**
     * The layout is picked once, at construction, from the current screen mode; an existing
     * instance keeps the layout it chose.
     */
    public SearchMusicResultFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_search_music_result_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_search_music_result);
        }
    }

    @Override
    public String getPageCode() {
        return "SearchResultMusic";
    }

    /**
     * Stamps every song with the same path, built from this page's source type, in both sourcePath
     * and originalSourcePath; a null list and null entries are skipped.
     */
    private void setSourcePath(List<Music> musicList) {
        if (null != musicList) {
            String path = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
            for (Music item : musicList) {
                if (item != null) {
                    item.sourcePath = path;
                    item.originalSourcePath = path;
                }
            }
        }
    }

    /**
     * Pull-to-refresh calls loadData(true), which clears musicList and starts over, while
     * load-more calls loadData(false), which appends the next page.
     */
    private void initRefresh() {
        refreshLayout.setup();
        refreshLayout.bindScrollBar(scrollBar);

        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    private boolean isRadioPlaying() {
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        if (state != null) {
            int contentType = state.getContentType();
            // Only content types 4 and 5 count as radio here. Any other type, or no player state at
            // all, returns false.
            return contentType == 4 || contentType == 5;
        }
        return false;
    }

    /**
     * Stops both the player events and the player control, resets the list state, then replaces
     * the queue with a one-song list, so the chosen song does not join the queue that was playing;
     * a null song does nothing.
     */
    private void playSingle(Music music) {
        if (music == null) {
            return;
        }
        ServiceHub.getPlayerEvents().stop();
        ServiceHub.getPlayerControl().stop();
        MusicListUtils.reset();
        List<Music> list = new ArrayList<>();
        list.add(music);
        PlayController.getInstance().replaceAndPlay(list, 0);
    }

    private void initViews(View root) {
        // Returns early once stateView exists, so views are bound and listeners are set only on
        // the first call for each view (onDestroyView clears stateView).
        if (stateView != null) {
            return;
        }
        stateView = new StateView(root, this);
        stateView.showLoading();

        playStateText = (TextView) root.findViewById(R.id.text_play_state);
        ViewUtils.setDescriptionRes(playStateText, R.string.play_all_text);
        bannerView = root.findViewById(R.id.search_music_banner);
        playAllLayout = (LinearLayout) root.findViewById(R.id.ll_play);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until at least one page has loaded; otherwise the whole accumulated
                // list replaces the queue and playback starts from the first song.
                if (musicList.size() > 0) {
                    PlayController.getInstance().replaceAndPlay(musicList, 0);
                }
            }
        });

        ImageView playAllImg = (ImageView) root.findViewById(R.id.img_play_all);
        playAllImg.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.playall));

        refreshLayout = (CommonRefreshLayout) root.findViewById(R.id.refreshLayout);
        scrollBar = (CommonScrollBar) root.findViewById(R.id.scrollBar);
        recycleView = (RecyclerView) root.findViewById(R.id.recycle_view);

        // Uses a layout manager from the layout provider when it returns one, and otherwise falls
        // back to a one-column vertical grid.
        RecyclerView.LayoutManager layoutManager = ServiceLocator.instance.getLayoutProvider().createLayoutManager(getContext(), 0);
        if (layoutManager == null) {
            layoutManager = new KwGridLayoutManager(getContext(), 1, OrientationHelper.VERTICAL, false);
        }
        int space = (int) getResources().getDimension(R.dimen.x1);
        // The same divider instance, spaced by the x1 dimension, is added to both the song list
        // and the direct-hit row.
        SpaceItemDecoration mRecyclerViewDivide = new SpaceItemDecoration(1, space);

        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(mRecyclerViewDivide);
        musicAdapter = new MusicItemAdapter(this);

        // Runs the base class hook on the list before the adapter is attached.
        onRecyclerViewCreated(recycleView);

        recycleView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                Music music = null;
                // Guards against a click position past the end of musicList; a null or
                // out-of-range song ends in the error toast below.
                if (musicList != null && position < musicList.size()) {
                    music = musicList.get(position);
                }
                if (music != null) {
                    // 当前是否在播电台
                    if (isRadioPlaying()) {
                        playSingle(music);
                    } else {
                        MusicList musicList = ServiceHub.getPlayerEvents().getCurrentList();
                        if (musicList != null && musicList.getType() == ListType.LIST_RADIO) {
                            playSingle(music);
                        } else {
                            PlayController.getInstance().playAndAddToList(music);
                        }
                    }
                } else {
                    ToastUtils.show("歌曲信息错误，请稍后再试");
                }

            }
        });

        initRefresh();
        // Applies the current skin right away: onUserVisibleChanged treats true as deep mode, so
        // passing isDeepMode() paints the new views to match.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());

        // A missing argument key reads as false, which leaves autoplay off.
        if (getArguments() != null) {
            autoPlay = getArguments().getBoolean("key_autoS_play");
            autoPlayInsert = getArguments().getBoolean("key_autoS_play_insert");
        }

        directLayout = root.findViewById(R.id.layout_search_direct);
        directRecycleView = root.findViewById(R.id.rv_search_direct);
        KwLinearLayoutManager linearLayoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        directRecycleView.setLayoutManager(linearLayoutManager);
        directRecycleView.addItemDecoration(mRecyclerViewDivide);
        directAdapter = new SearchDirectAdapter(this);
        directRecycleView.setAdapter(directAdapter);
        directAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                SearchDirectInfo info = directAdapter.getItem(position);
                openDirectInfo(info);
            }
        });

        // The banner is set up last because initBanner needs bannerView, which was bound above.
        initBanner();
    }

    /**
     * Each known type builds the matching item from the direct hit, opens its detail fragment and
     * reports the page path built from this page's source type plus the item name; a type not
     * listed here does nothing.
     */
    private void openDirectInfo(SearchDirectInfo info) {
        String type = info.getType();
        switch (type) {
            //                        歌手
            case "artist":
                BaseQukuItem artistInfo = new ArtistInfo();
                artistInfo.setId(String.valueOf(info.getId()));
                artistInfo.setName(String.valueOf(info.getName()));
                artistInfo.setImageUrl(info.getImageUrl());
                //                        统计
                String name = SourceType.makeNoEmptyStr(artistInfo.getName());
                SourceType st = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name);
                //跳转
                Bundle bundle = BaseKuwoFragment.buildArguments(name, st);
                bundle.putSerializable("artistInfo", artistInfo);
                FragmentNavigator.open(ArtistMusicFragment.class, bundle);
                //统计
                String pathA = st.generatePath();
                LogReporter.reportKeyValue(pathA, "OPEN_PAGE");
                break;
            //                        专辑
            case "album":
                BaseQukuItem albumInfo = new AlbumInfo();
                albumInfo.setName(info.getName());
                albumInfo.setId(String.valueOf(info.getId()));
                albumInfo.setImageUrl(info.getImageUrl());
                //统计
                SourceType albumST = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(albumInfo.getName());
                //跳转
                FragmentNavigator.open(AlbumMusicFragment.class, BundleUtils.create().put("album", albumInfo).build());
                //统计
                String pathAl = albumST.generatePath();
                LogReporter.reportKeyValue(pathAl, "OPEN_PAGE");
                break;
            //                        歌单
            case "playlist":
                BaseQukuItem songListInfo = new SongListInfo();
                songListInfo.setName(info.getName());
                songListInfo.setId(String.valueOf(info.getId()));
                songListInfo.setImageUrl(info.getImageUrl());
                //统计
                Class fragment = SongListDetailFragment.class;
                String songListName = SourceType.makeNoEmptyStr(songListInfo.getName());
                SourceType songListST = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(songListName);
                //跳转
                FragmentNavigator.open(fragment, BundleUtils.create()
                        .put("songlist", songListInfo)
                        .putTitle(songListName).putSourceType(songListST)
                        .build());
                //统计
                String path = songListST.generatePath();
                LogReporter.reportKeyValue(path, "OPEN_PAGE");
                break;
            //                        Mv
            case "mv":
                // When the login prompt is shown, the method returns before opening the MV page or
                // reporting anything.
                if (StrongLoginUtil.showStrongLoginIfNeeded()) {
                    return;
                }
                KwMusic kwMusic = new KwMusic();
                Video video = new Video();
                video.setId(info.getId());
                video.setImageUrl(info.getImageUrl());
                video.setName(info.getName());
                video.setSongName(info.getName());
                video.setType("8");
                SourceType mvST = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(video.getName());
                // The MV page is given a one-video list, with index 0 selected.
                List<Video> videos = new ArrayList<>();
                videos.add(video);
                kwMusic.setSourceType(3);
                kwMusic.setVideos(videos);
                kwMusic.setVideoIndex(0);
                FragmentNavigator.open(MvFragment.class, BundleUtils.create().put("kwmusic", kwMusic).build());
                LogReporter.reportKeyValue(mvST.generatePath(), "OPEN_PAGE");
                break;
        }
    }

    /**
     * bannerView stays null until initViews binds it, so page-in and page-out reports that arrive
     * earlier change nothing.
     */
    private void setBannerAutoScroll(boolean autoScroll) {
        if (bannerView != null) {
            bannerView.setAutoScroll(autoScroll);
        }
    }

    /**
     * The scroll and page listeners are left empty; the ad request at the end is answered through
     * onSearchAds.
     */
    private void initBanner() {
        bannerView.addScrollListener(new BannerScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
            }

            @Override
            public void onStateChanged(RecyclerView rv, int newState, int status) {
            }
        });

        bannerView.setPageListener(new BannerPageListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        presenter.loadSearchHistoryAd();
    }

    /**
     * Gives the adapter the whole accumulated list rather than only the newest page.
     */
    private void refreshMusicAdapter() {
        if (musicAdapter != null) {
            musicAdapter.setMusics(musicList);
        }
    }

    /**
     * A true flag selects the deep background and text colours, and false selects the main ones;
     * the state view and both adapters are then switched to match, and the skin observer is told
     * last.
     */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), playStateText);
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), playStateText);
        }
        if (stateView != null) {
            stateView.applySkin();
        }
        if (musicAdapter != null) {
            musicAdapter.setDarkMode(visible);
        }
        if (directAdapter != null) {
            directAdapter.setDarkMode(visible);
        }


        ServiceLocator.instance.getSkinObserver().onSkinChanged(this, visible);
    }

    /**
     * A page index of 0 means the first page failed, so the whole page shows a state: error code 2
     * shows no network, 3 shows empty, and any other code shows the generic error. A later page
     * only ends load-more, keeps the songs already shown, and shows a toast for code 2.
     */
    @Override
    public void onError(int errorCode) {
        Log.e("kuwolog", "测试弱网：fail");
        if (getPageIndex() == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateView.showNoNetwork();
            } else if (errorCode == 3) {
                stateView.showEmpty();
            } else {
                stateView.showError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            if (2 == errorCode) {
                ToastUtils.postToastForced("网络异常");
            }
        }
    }

    /**
     * The three listeners attached here are detached in onDestroyView, so the pair must stay
     * together.
     */
    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        MessageManager.getInstance().attachMessage(MessageType.PLAY_CONTROL, musicEventListener);
        MessageManager.getInstance().attachMessage(MessageType.DOWNLOAD, downloadListener);
        MessageManager.getInstance().attachMessage(MessageType.MUSIC_LIST, playerListener);
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    /**
     * A missing banner or an empty ad list hides the banner and stops. Otherwise the adapter is
     * built from the ads, and only the first ad is reported as shown.
     */
    @Override
    public void onSearchAds(List<AdInfo> ads) {
        KwLog.logInfo("SearchMusicResultFragment", " fetchSearchAdInfo success");
        if (bannerView == null || ads == null || ads.size() == 0) {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
            return;
        }
        bannerView.setVisibility(View.VISIBLE);

        //初始化banner
        bannerView.setBannerAdapter(new BannerAdapter(getContext(), ads, AdType.SEARCH_MUSIC_AD), ads);
        bannerView.setBannerClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looks up the clicked item from the adapter's own items, not from the ads
                // argument; any item that is not an AdInfo is logged and ignored.
                Object item = bannerView.getBannerAdapter()
                        .getItems()
                        .get(position);
                if (!(item instanceof AdInfo)) {
                    KwLog.logInfo("SearchMusicResultFragment", " unknown ad type ");
                    return;
                }
                final AdInfo adInfo = (AdInfo) item;

                // 跳转到广告页面
                Activity activity = MainActivity.getActiveInstance();
                // The ad opens only if it has a skip URL and a main activity is active. The
                // new-task flag is added because the intent is started on that activity rather
                // than on this fragment, and the click report is sent only when the page is
                // actually opened.
                if (StringUtils.isNotEmpty(adInfo.skipUrl) && activity != null) {
                    Intent newIntent = new Intent(activity, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra("url", adInfo.skipUrl);
                    activity.startActivity(newIntent);

                    // 广告的点击事件
                    String clickUrl = AdUrlManager.buildAdLogUrl(adInfo, 1);
                    AdStatistics.report(clickUrl, "");
                } else {
                    KwLog.logInfo("SearchMusicResultFragment", " AdInfo skipUrl is null");
                }
            }
        });

        //统计广告的曝光
        AdInfo showedAdInfo = ads.get(0);
        // The argument 1 in the click report above and 0 here select the click log and the
        // exposure log URLs.
        String exposeUrl = AdUrlManager.buildAdLogUrl(showedAdInfo, 0);
        AdStatistics.report(exposeUrl, "");
    }

    /**
     * A first load clears musicList before any request, so a refresh never mixes old and new
     * results. With searchType 16, the list named 我喜欢听 is loaded through the list manager and no
     * search is made; otherwise the current page index is requested with pageSize songs.
     */
    @Override
    protected void loadData(boolean first) {
        super.loadData(first);

        int index = getPageIndex();
        if (first) {
            musicList.clear();
        }

        if (searchType == 16) {
            ServiceHub.getListMgr().loadList("我喜欢听");
            return;
        }

        SearchApi.removeKeyword(getPageCode());
        ArgumentTracker.track(getArguments());
        Log.e("kuwolog", "测试弱网：mPresenter.load");
        presenter.searchMusic(searchType, keyword, index, pageSize);
    }

    /**
     * Number of songs requested for each page; the load-more check in onPageLoaded compares the
     * accumulated count against the server total.
     */
    private int pageSize = 30;

    /**
     * Shows the loading state first, then reloads from the first page, which also clears the songs
     * already loaded.
     */
    @Override
    public void onRetry() {
        stateView.showLoading();
        loadData(true);
    }

    @Override
    public void onFinish() {
    }

    /**
     * The direct-hit row is shown only when at least one hit arrives; a null or empty result
     * leaves its visibility as it was.
     */
    @Override
    public void onSearchDirects(List<SearchDirectInfo> directInfos) {
        if (directInfos != null && directInfos.size() > 0) {
            ViewUtils2.setVisibility(View.VISIBLE, directRecycleView, directLayout);
            directAdapter.setItems(directInfos);
        }
    }

    /**
     * Both refresh and load-more are finished as successful, whichever one started the request,
     * and the new page's songs get their source path before they are appended.
     */
    @Override
    public void onPageLoaded(KwList<Music> kwList) {
        super.onPageLoaded(kwList);
        Log.e("kuwolog", "测试弱网：onSuccess");
        stateView.hide();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<Music> list = kwList.getList();
        setSourcePath(list);
        musicList.addAll(list);

        // Load-more is switched off when the accumulated count reaches the server total or a page
        // comes back empty. With a total of 75 and 30 items per page, pages of 30, 30 and 15 reach
        // 75 and disable it.
        if (list.isEmpty() || musicList.size() >= kwList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        }

        // Checked after super.onPageLoaded has run. Autoplay uses the accumulated list, and
        // autoPlay is cleared before playing, so later pages never trigger it again.
        if (getPageIndex() == 1 && autoPlay) {
            autoPlay = false;
            if (autoPlayInsert) {
                if (!musicList.isEmpty()) {
                    PlayController.getInstance().playAndAddToList(musicList.get(0));
                }
            } else {
                PlayController.getInstance().replaceAndPlay(musicList, 0);
            }
        }
        refreshMusicAdapter();
    }

    /**
     * Ignores indexes outside the loaded songs; a valid index replaces the queue with all results,
     * starting at that song.
     */
    @Override
    public void onPageChanged(int first) {
        if (musicList != null && first >= 0 && first < musicList.size()) {
            PlayController.getInstance().replaceAndPlay(musicList, first);
        }
    }

    /**
     * Redraws the rows only when the list named 我喜欢听 changes, the same list that loadData loads
     * for searchType 16.
     */
    private final EmptyMusicListener playerListener = new EmptyMusicListener() {
        @Override
        public void onListChanged(String listName, List<Music> list, List<Music> failedList) {
            if (listName.equals("我喜欢听")) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Redraws the rows only when a download reaches the Finished state; other states are just
     * logged.
     */
    private final MusicOpListener downloadListener = new EmptyPlayObserver() {
        @Override
        public void onMusicAdded(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each handled playback event, whether stop, pause, queue, delete or error, redraws every row
     * so their play-state display follows the player; the null check covers events that arrive
     * before the adapter exists.
     */
    private PlayStateListener musicEventListener = new EmptyPlayDelegateListener() {

        @Override
        public void onPlayStopped() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayPaused() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicQueued(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicDeleted(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected SearchMusicResultPresenter createPresenter() {
        return new SearchMusicResultPresenter();
    }

    @Override
    protected void reportPageOut() {
        super.reportPageOut();
        setBannerAutoScroll(false);
    }

    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        setBannerAutoScroll(true);
    }

    /**
     * The keyword is read here, before any view exists, so that onViewCreated can request direct
     * hits with it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("key");
        }
    }

    /**
     * Detaches the same listener objects that loadFirstVisible attached. Clearing stateView lets
     * initViews bind the next view from scratch, and replacing musicList gives that view an empty
     * list to start from.
     */
    @Override
    public void onDestroyView() {
        MessageManager.getInstance().detachMessage(MessageType.PLAY_CONTROL, musicEventListener);
        MessageManager.getInstance().detachMessage(MessageType.DOWNLOAD, downloadListener);
        MessageManager.getInstance().detachMessage(MessageType.MUSIC_LIST, playerListener);
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        if (musicAdapter != null) {
            musicAdapter.release();
        }
        // The next view is built anew, and the base hands it the loaded pages again.
        stateView = null;
        musicList = new ArrayList<>();
        super.onDestroyView();
    }

    /**
     * The views are bound first, and the presenter is then attached and asked for direct hits for
     * the keyword, so its callbacks find the views ready.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
        presenter.loadDirectInfo(keyword);
    }

    /**
     * Restores the songs saved under "music_list" when a saved state exists, and falls back to an
     * empty list when nothing is stored, so musicList is never left null.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            musicList = savedInstanceState.getParcelableArrayList("music_list");
        }
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
    }
}
