/*
 * Shows a paged list of daily recommended songs for one category. Loading goes through
 * DailyRecommendPresenter the first time the page becomes visible, and each page is appended to
 * DailyMusicAdapter. onViewCreated builds the list, scroll bar, state view and promotion banner,
 * and attaches four EventBus listeners that redraw rows or the banner; onDestroyView detaches
 * them. Tapping a row, or row 0 when key_auto_play is set, plays the adapter's list from that
 * index. Errors either roll pageIndex back or show a state page, depending on whether songs are
 * already listed.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLayoutControl;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.limitfreeplay.ZenraTroInfo;
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager;
import cn.zenrevik.statistics.SourceType;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import decoration.SpaceItemDecoration;
import app.zenratro.ZenraTroStats;
import app.log.LogReporter;
import app.manager.ManagerRegistry;
import app.xpm.XpmManager;
import recommend.RecommendInfo;
import recycler.BaseAdapter;
import download.DownloadTask;
import skin.SkinManager;
import prefs.PreferenceHelper;
import ui.dailylist.DailyMusicAdapter;
import event.EventBus;
import event.EventType;

import java.util.ArrayList;
import java.util.List;

import listener.MusicOpListener;
import listener.PlayStateListener;
import listener.SearchListener;

import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;

public class DailyRecommendListFragment extends BaseMvpFragment<DailyRecommendView, DailyRecommendPresenter>
        implements DailyRecommendView, StateView.RetryListener, BaseAdapter.OnItemClickListener,
        RefreshListener, StateListener {
    private static final String TAG = DailyRecommendListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private RefreshLayoutControl refreshLayout;
    private CommonScrollBar scrollBar;
    private StateView listHelper;
    private DailyMusicAdapter adapter;
    private List<Music> musicList;
    /**
     * Starts at 0 and is pre-incremented by onLoadMore. It is decremented by onError when songs
     * are shown and reset by onRetry. Example: 0, then a load-more request for 1, then an error
     * with songs listed puts it back to 0.
     */
    private int pageIndex = 0;
    /**
     * Set from the key_auto_play argument in onCreate; when true, onFirstPageLoaded plays row 0.
     */
    private boolean autoPlay = false;
    /**
     * Latest value from showData; when non-null, onPageChanged plays through the network service
     * instead of PlayController.
     */
    private RecommendInfo dailyRecommendInfo;

    private RelativeLayout zenraTroLayout;
    private ImageView openVipImage;
    private TextView guideText;

    /**
     * This constructor leaves categoryId at 0, which is what the presenter then receives.
     */
    public DailyRecommendListFragment() {
        setContentLayoutRes(R.layout.fragment_daily_recommend_detail);
    }

    private final SearchListener userListener = new SearchListener() {
        @Override
        public void onSearchStart(String keyword) {
            refreshZenraTroBanner();
        }

        @Override
        public void onSearchResult(Music music) {

        }

        @Override
        public void onSearchKeyword(@Nullable String keyword) {

        }
    };

    private EmptyMusicListener playlistListener = new EmptyMusicListener() {
        @Override
        public void onPlaylistLoaded(String playlist, List<Music> musicList, List<Music> failMusicList) {
            // Only the playlist with exactly this name redraws the rows; every other playlist load
            // is ignored.
            if (playlist.equals("我喜欢听")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private final PlayStateListener musicChangeListener = new EmptyPlayDelegateListener() {
        @Override
        public void onMusicQueued(Music music) {
            // Queue, delete and pause events each redraw every row.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicDeleted(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPaused() {
            adapter.notifyDataSetChanged();
        }
    };

    private MusicOpListener downloadObserver = new EmptyPlayObserver() {
        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onMusicAdded(DownloadTask task) {
            // Falls back to "" when the task or its music is null, so logging never dereferences a
            // missing value.
            KwLog.logInfo(TAG, StringUtils.format(" IDownloadObserver_OnStateChanged music:%s downloadState:%s",
                    task != null && task.music != null ? task.music.name : "",  task != null ? task.state : ""));
            // Only a task in the Finished state redraws the list.
            if (task != null && task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private int categoryId;

    public DailyRecommendListFragment(int categoryId) {
        this.categoryId = categoryId;
        setContentLayoutRes(R.layout.fragment_daily_recommend_detail);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(this);
    }

    private void createAdapter() {
        adapter = new DailyMusicAdapter();
        adapter.setOnItemClickListener(this);
    }

    private void refreshZenraTroBanner() {
        // The banner is shown only when the manager is enabled and returns info for "gxh_mc". When
        // enabled with null info, visibility is left as it was.
        if (ZenraTroManager.isEnabled()) {
            ZenraTroInfo info = ZenraTroManager.getInfo("gxh_mc");
            if (info != null) {
                String jumpUrl = info.getJumpUrl();
                ViewUtils2.setVisibility(View.VISIBLE, zenraTroLayout);
                String text = info.getGuideText();
                // An empty guide text falls back to R.string.limit_desc.
                if (TextUtils.isEmpty(text)) {
                    ViewUtils2.setTextRes(R.string.limit_desc, guideText);
                } else {
                    ViewUtils2.setText(text, guideText);
                }
                zenraTroLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // jumpUrl is captured when the banner refreshes, and the click report uses
                        // the guide text shown at click time.
                        JumpUtils.jumpToCarVipWeb(MainActivity.getActiveInstance(), jumpUrl,
                                "xianmian_dailyrecommend", false);
                        if (null != guideText) {
                            ZenraTroStats.INSTANCE.reportDailyRecomClick(guideText.getText().toString());
                        }

                    }
                });
            }
        } else {
            ViewUtils2.setVisibility(View.GONE, zenraTroLayout);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean isNightMode) {
        if (listHelper != null) {
            listHelper.refreshColors();
        }

        if (adapter != null) {
            adapter.setNightMode(isNightMode);
            adapter.notifyDataSetChanged();
        }

        if (isNightMode) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_white_alpha_80)
                    , guideText);
            ViewUtils2.setImageResource(R.drawable.limit_open_icon_night, openVipImage);
            ViewUtils2.setBackgroundResource(R.drawable.limit_daily_bg_night, zenraTroLayout);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.limit_daily_text), guideText);
            ViewUtils2.setImageResource(R.drawable.limit_open_icon_light, openVipImage);
            ViewUtils2.setBackgroundResource(R.drawable.limit_daily_bg, zenraTroLayout);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Pre-increment, so the first load-more after page 0 requests page 1.
        presenter.loadDailyRecommend(++pageIndex, categoryId);
    }

    @Override
    public void onError(int error) {
        // listHelper is null until onViewCreated, so errors arriving before that are ignored.
        if (listHelper == null) return;
        listHelper.hideState();
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(true);
        }

        // When songs are already shown they stay, and only the page increment from onLoadMore is
        // undone. An empty list shows no-data for 3, a network error for 2 and a server error
        // otherwise.
        if (musicList != null && musicList.size() != 0) {
            pageIndex--;
        } else {
            if (error == 3) {
                listHelper.showNoData();
            } else if (error == 2) {
                listHelper.showNetworkError();
            } else {
                listHelper.showServerError();
            }
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The view is attached before the first request so results reach this fragment; the base
        // class calls this once per created view.
        presenter.attachView(this);
        presenter.loadDailyRecommend(pageIndex, categoryId);

        if (null != guideText) {
            // guideText was filled by refreshZenraTroBanner in onViewCreated, so the exposure
            // report carries the banner's current text.
            ZenraTroStats.INSTANCE.reportHomeDailyRecomExposure(guideText.getText().toString());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemClick(BaseAdapter sender, int position) {
        // A null sender is ignored; the position is used directly as the play index.
        if (sender != null) {
            onPageChanged(position);
        }
    }

    @Override
    public void onFirstPageLoaded() {
        if (autoPlay) {
            onItemClick(adapter, 0);
        }
    }

    @Override
    protected RecyclerView initRecyclerView(View contentView, int id) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(id);
        KwLinearLayoutManager mLayoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(5, 0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change of the list is reported to XpmManager.
                XpmManager.INSTANCE.report(2, "DAILYRECOMMEND", newState);
            }
        });
        onRecyclerViewCreated(recyclerView);
        return recyclerView;
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @NonNull
    @Override
    protected DailyRecommendPresenter createPresenter() {
        return new DailyRecommendPresenter();
    }

    @Override
    public void onRetry() {
        // Retry restarts paging from page 0 with the same category.
        pageIndex = 0;
        presenter.loadDailyRecommend(pageIndex, categoryId);
    }

    @Override
    public void onFinish() {
        if (listHelper != null) {
            listHelper.showLoading();
        }
    }

    @Override
    public void onPageChanged(int page) {
        // Out-of-range indexes are ignored, so onFirstPageLoaded with an empty first page plays
        // nothing.
        if (adapter != null && page >= 0 && page < adapter.getItemCount()) {
            if (dailyRecommendInfo == null) {
                KwLog.logError(TAG, "onMusicListPlay dailyRecMusicsInfo is null");
                // Without RecommendInfo, the adapter's list is played through PlayController and
                // the "key_pre_play_list_from" preference is cleared.
                PlayController.getInstance().replaceAndPlay(adapter.getMusicList(), page);
                PreferenceHelper.setString("appconfig", "key_pre_play_list_from", "", true);
            } else {
                ManagerRegistry.getNetworkService().playDailyRecommend(dailyRecommendInfo, adapter.getMusicList(), page);
            }

            // Redraws every row after playback starts.
            adapter.notifyDataSetChanged();

            Music music = adapter.getItem(page);
            if (music != null && !TextUtils.isEmpty(music.name)) {
                // Reports a PLAY event under this page's source path with the song name as the
                // last element.
                LogReporter.reportKeyValue(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(music.name).generatePath(true), "PLAY");
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            // Missing key gives false.
            this.autoPlay = args.getBoolean("key_auto_play");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        // Each detach mirrors an attach in onViewCreated, so events stop reaching the listeners
        // once the view is gone.
        EventBus.getInstance().detach(EventType.SEARCH, userListener);
        EventBus.getInstance().detach(EventType.PLAY_STATE, musicChangeListener);
        EventBus.getInstance().detach(EventType.MUSIC_OP, downloadObserver);
        EventBus.getInstance().detach(EventType.PLAYLIST, playlistListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is created for each view and must exist before initRecyclerView and
        // setAdapter use it.
        createAdapter();
        recyclerView = initRecyclerView(view, R.id.rv_content);

        zenraTroLayout = (RelativeLayout) view.findViewById(R.id.ll_limit);
        openVipImage = (ImageView) view.findViewById(R.id.limit_img_open_vip);
        guideText = (TextView) view.findViewById(R.id.text_daily_guide);
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayoutControl) view.findViewById(R.id.refreshLayout);
        scrollBar = (CommonScrollBar) view.findViewById(R.id.scrollBar);
        bindScrollBar();
        listHelper = new StateView(view, this);
        // Stays in the loading state until showData or onError hides it.
        listHelper.showLoading();

        refreshZenraTroBanner();

        EventBus.getInstance().attach(EventType.SEARCH, userListener);
        EventBus.getInstance().attach(EventType.PLAY_STATE, musicChangeListener);
        EventBus.getInstance().attach(EventType.MUSIC_OP, downloadObserver);
        EventBus.getInstance().attach(EventType.PLAYLIST, playlistListener);

        // Applies the current skin only after every banner view has been looked up.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void showData(RecommendInfo dailyRecommendInfo, List<Music> dailyRecommendSongList) {
        if (listHelper != null) {
            listHelper.hideState();
        }

        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(true);
        }

        // Created on the first result and kept across pages; onError uses its size to choose
        // between a rollback and a state page.
        if (musicList == null) {
            musicList = new ArrayList<>();
        }

        this.dailyRecommendInfo = dailyRecommendInfo;
        // Songs are tagged with this page's source type before they are stored, so later plays and
        // reports carry it.
        MusicListUtils.applySourceType(dailyRecommendSongList, getSourceType(), true);

        // Rows are added to both musicList and the adapter; playback reads the adapter's list.
        musicList.addAll(dailyRecommendSongList);
        adapter.appendMusicList(dailyRecommendSongList);
    }
}
