/*
 * Shows a local-disk folder and the folders below it as a single-column list. initViews reads
 * "title", "type" and "path" from the arguments and looks up the folder's list with
 * LocalMusicScanner. refreshSubLists then filters the scanner's path lists down to that folder and
 * the paths beneath it. Tapping a disk entry, unless it is titled 本地音乐, opens another
 * PathListFragment one level down; any other entry opens LocalMusicListFragment. Observers
 * registered in onCreate and removed in onDestroy redraw the rows on play and finished-download
 * events, and rebuild the sub-list on list changes.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalPathAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import download.DownloadTask;

import decoration.SpaceItemDecoration;

import skin.SkinManager;

import event.EventBus;
import event.EventType;

import listener.MusicOpListener;
import listener.PlayStateListener;

import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;

/**
 * 本地音乐的文件夹列表界面
 * 点击本地磁盘文件夹进入下一级【PathListFragment】，其他列表进入【LocalMusicListFragment】
 */
public class PathListFragment extends LazyLoadFragment implements StateView.RetryListener {


    private View reButton;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private LocalPathAdapter adapter = null;

    private RecyclerView recyclerView;
    /**
     * Recolored together with playAllText on each theme pass.
     */
    private TextView operationIcon, operationText;
    private TextView playAllText;

    /**
     * Null when the scanner has no disk list for the "path" argument; refreshSubLists then leaves
     * the adapter untouched.
     */
    private MusicList currentList;

    protected StateView playSmallController = null;
    private View playSmallLayout;
    /**
     * Taken from the "type" argument (0 when absent) and passed unchanged to every page opened
     * from here.
     */
    private int viewType;
    private PlayController playController;


    /**
     * Uses the same title and content layouts in every orientation.
     */
    public PathListFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_music_list);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }


    private void initViews(View rootView) {
        playSmallLayout = rootView.findViewById(R.id.layout_play_small);
        playSmallController = new StateView(rootView, this);
        TextView titleView = rootView.findViewById(R.id.text_title);

        // With an empty or missing title, the layout's own text stays and a debug line is logged.
        String title = (String) BundleUtils.get(getArguments(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            KwLog.logDebug("LocalMusicListFragment", "no title");
        }

        viewType = BundleUtils.getInt(getArguments(), "type", 0);

        String path = (String) BundleUtils.get(getArguments(), "path");
        // Looks up only local-disk lists, so the path is matched against that type.
        currentList = LocalMusicScanner.getInstance().findList(path, ListType.LIST_LOCAL_DISK);

        boolean isPortraitMode = ScreenUtils.isPortraitMode();
        if (!isPortraitMode) {
            initViewHelper(rootView);
            getViewHelper().setSourceType(getSourceType());
        }
        if (playController != null) {
            playController.setSourceType(getSourceType());
        }

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle_view);

        // One column, so the grid works as a plain vertical list with x1 spacing.
        int spanCount = 1;
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spanCount, (int) getResources().getDimension(R.dimen.x1));

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new LocalPathAdapter(getContext());
        recyclerView.setAdapter(adapter);
        onRecyclerViewCreated(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The mini player is visible only while the list is idle, and gone during drag or
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playSmallLayout.setVisibility(View.VISIBLE);
                } else {
                    playSmallLayout.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnItemClickListener(this::onItemClick);

        bindScrollBar();

        reButton = rootView.findViewById(R.id.re_btn);
        reButton.setVisibility(View.GONE);

        operationText = rootView.findViewById(R.id.text_operation);
        playAllText = rootView.findViewById(R.id.text_play_all);
        operationIcon = rootView.findViewById(R.id.iv_operation);

        rootView.findViewById(R.id.tv_icon_back).setOnClickListener(v -> onBackClick(v));
        rootView.findViewById(R.id.iv_search).setOnClickListener(v -> onSearchClick(v));
        rootView.findViewById(R.id.iv_top_relax).setOnClickListener(v -> onRelaxClick(v));
        rootView.findViewById(R.id.iv_top_home).setOnClickListener(v -> onHomeClick(v));

        // Must come after the adapter and state view are created, since it writes to both.
        refreshSubLists();

        // Passes the skin's deep-mode flag, so the first colors follow the skin mode.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }


    /**
     * Only LocalPathAdapter clicks are handled. A disk entry not titled 本地音乐 reopens this class
     * with its path. Example: a tap on "/mnt/usb/music/pop" opens a page whose list is filtered
     * under that path. Every other entry opens LocalMusicListFragment with its adapter position.
     */
    private void onItemClick(BaseAdapter baseAdapter, int pos) {
        if (baseAdapter instanceof LocalPathAdapter) {
            LocalPathAdapter adapter = (LocalPathAdapter) baseAdapter;
            MusicList musicList = adapter.getItem(pos);
            String title = SourceType.makeNoEmptyStr(musicList.getTitle());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
            if(musicList.getType() == ListType.LIST_LOCAL_DISK && !musicList.getTitle().equals("本地音乐")) {
                Class<? extends PathListFragment> clazz = PathListFragment.class;
                FragmentNavigator.navigate(clazz, BundleUtils.newBuilder()
                        .put("type", viewType)
                        .put("path", musicList.getPath())
                        .put( "title", title)
                        .setPageName(title).setSourceType(sourceType)
                        .build());
            } else {
                Class<? extends LocalMusicListFragment> clazz = LocalMusicListFragment.class;
                FragmentNavigator.navigate(clazz, BundleUtils.newBuilder()
                        .put("type", viewType)
                        .put( "pos", pos)
                        .put("title", title)
                        .setPageName(title).setSourceType(sourceType)
                        .put("clearMusicTag", Boolean.FALSE)
                        .build());
            }
        }
    }


    private static void onBackClick(View view) {
        FragmentNavigator.back();
    }

    private static void onSearchClick(View view) {
        SearchFragment.openSearchPage();
    }

    /**
     * Reports the relax entry under a source type rooted at this page.
     */
    private void onRelaxClick(View view) {
        RelaxFragment.reportSource(SourceType.makeSourceTypeWithRoot(getSourceType()));
    }

    /**
     * Does nothing when no MainActivity is active.
     */
    private static void onHomeClick(View view) {
        final MainActivity mainActivity = MainActivity.getActiveInstance();
        if (mainActivity != null) {
            mainActivity.goToHome();
        }
    }

    /**
     * Keeps every path equal to the current path or below it at any depth. Example with current
     * path "/mnt/usb/music": "/mnt/usb/music" leaves "" and is kept; "/mnt/usb/music/pop" leaves
     * "/pop" and is kept; "/mnt/usb/music2" leaves "2" and is dropped.
     */
    private void refreshSubLists() {
        List<MusicList> list = new ArrayList<>();
        // With no current list, the method returns before touching the adapter, so earlier rows
        // and state stay as they were.
        if(currentList == null) {
            return;
        }
        String currentPath = currentList.getPath();
        List<? extends MusicList> lists = LocalMusicScanner.getInstance().getPathLists();
        for(MusicList l : lists) {
            String path = l.getPath();
            if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(currentPath)
                    && path.startsWith(currentPath))
            {

                String subPath = path.substring(currentPath.length());
                // Checking the separator stops sibling folders that merely share a name prefix
                // from being counted as children.
                if(TextUtils.isEmpty(subPath) || subPath.startsWith(File.separator)) {
                    list.add(l);
                }

            }
        }
        // An empty result shows the no-data state over an emptied adapter; rows hide it again.
        adapter.setPaths(list);
        if (list.size() > 0) {
            playSmallController.showContent();
        } else {
            reButton.setVisibility(View.GONE);
            playSmallController.showNoData();
        }
    }

    /**
     * A true flag selects the deep background and deep text color; false selects the main
     * background and shallow text. Unlike the state view, the adapter is not null-checked, so this
     * must not run before initViews.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

        if (isVisibleToUser) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), playAllText, operationText, operationIcon);
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), playAllText, operationText, operationIcon);
        }

        if (playSmallController != null) {
            playSmallController.refreshColors();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadFirstVisible(@Nullable Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
    }

    @Override
    public void onRetry() {
    }


    /**
     * The observers live for the whole fragment, beyond the view, and are paired with the
     * unregistrations in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getInstance().register(EventType.OBSERVER_PLAY, playObserver);
        EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        EventBus.getInstance().register(EventType.OBSERVER_LIST, musicObserver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAY, playObserver);
        EventBus.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        EventBus.getInstance().unregister(EventType.OBSERVER_LIST, musicObserver);
    }

    /**
     * Releases and clears the play controller when one is set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            playController.onRelease();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * Any list change, whatever its id, rebuilds the folder list from the scanner.
     */
    private EmptyMusicListener musicObserver = new EmptyMusicListener() {
        @Override
        public void onListChanged(String listId, List<Music> addList, List<Music> removeList) {
            Log.e("IListObserversbl", "IListObserver_updateMusic");
            refreshSubLists();
        }
    };
    /**
     * Only downloads that reach Finished redraw the rows; other states are just logged.
     */
    private MusicOpListener downloadObserver = new EmptyPlayObserver() {
        @Override
        public void onMusicAdded(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each playback event shown here (play, pause, stop, queue, error) redraws every row.
     */
    private PlayStateListener playObserver = new EmptyPlayDelegateListener() {
        @Override
        public void onMusicPlay(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPaused() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStopped() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicQueued(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            adapter.notifyDataSetChanged();
        }
    };

}
