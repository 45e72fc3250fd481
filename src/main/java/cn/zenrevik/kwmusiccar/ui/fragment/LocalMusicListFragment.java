/*
 * Shows one local song list picked from the fragment arguments (recently played, a user-created
 * list, all local songs, or one folder or artist list from the local scanner) and lets the user
 * play, delete or batch-edit its songs. onViewCreated runs initView, which builds the views and
 * adapter and then calls loadMusicList; loadMusicList chooses the list by pageType and position
 * and hands it to refreshView. Event observers registered in onCreate and removed in onDestroy
 * either reload the list through loadMusicList or only redraw rows through notifyRows. Playback
 * always replaces the player queue with this list's songs.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalMusicAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLayoutControl;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import decoration.SpaceItemDecoration;

import download.DownloadTask;

import event.EventBus;
import event.EventType;

import events.EventKeys;

import navigation.BundleUtils;
import navigation.Navigator;

import listener.MusicOpListener;
import listener.NetworkListener;
import listener.PlayStateListener;
import listener.RefreshListener;

import recycler.BaseAdapter;

import app.manager.ServiceHub;

import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;

import skin.SkinManager;

import app.xpm.XpmManager;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地多首歌曲列表，可能是最近播放，或歌手、文件夹等
 */
public class LocalMusicListFragment extends LazyLoadFragment implements
        StateView.RetryListener, StateListener {

    /**
     * Switches the page between its content state and its empty state; it is created in initView,
     * so it is null until the view exists.
     */
    protected StateView stateHelper = null;

    private RefreshLayoutControl refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private LocalMusicAdapter musicAdapter;
    private TextView titleText;
    private View reButton;
    /**
     * List currently on screen, set only by loadMusicList; null when the requested index is out of
     * range or no list of that kind exists.
     */
    private MusicList musicList;
    /**
     * Index into the collection that pageType selects (user-created, folder or artist lists); it
     * is read from the "pos" argument and passed on unchanged to the batch page.
     */
    private int position;
    /**
     * Read from the "type" argument; loadMusicList and the observers only act on the values 1, 13,
     * 15, 18 and 19, and any other value leaves musicList null.
     */
    private int pageType;
    private View playLayout;
    private View batchLayout;
    private TextView playAllText;
    private TextView operationText;
    private TextView operationIcon;
    private View playSmallLayout;
    /**
     * When true, initView starts playing from the first song once the list is loaded.
     */
    private boolean autoPlay;
    /**
     * Tag sent with scroll reports; loadMusicList overwrites it for each page type, so the default
     * only holds for types it does not handle.
     */
    private String statTag = "LOCAL_MUSIC";

    /**
     * Layouts are picked here, before any view is inflated, so a page built in portrait keeps the
     * vertical layouts.
     */
    public LocalMusicListFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_music_list_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_music_list);
        }
    }

    /**
     * Lets the refresh layout drive the custom scroll bar; it must run after both views have been
     * found in initView.
     */
    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    @Override
    public String getPageCode() {
        return "AnyMusicList";
    }

    /**
     * Order matters here: the adapter must exist before loadMusicList, because refreshView returns
     * early while musicAdapter is null, and autoPlay is checked only after the list is loaded.
     */
    private void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            autoPlay = args.getBoolean("key_auto_play", false);
            // read but not used
            args.getBoolean("clearMusicTag", false);
        }
        playSmallLayout = view.findViewById(R.id.layout_play_small);
        stateHelper = new StateView(view, this);
        titleText = view.findViewById(R.id.text_title);
        // A missing or empty title keeps the layout's default text; artist pages (type 19) later
        // overwrite it with the list title.
        String title = (String) BundleUtils.getValue(getArguments(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            KwLog.logDebug("LocalMusicListFragment", "no title");
        }
        pageType = BundleUtils.getInt(getArguments(), "type", 0);
        position = BundleUtils.getInt(getArguments(), "pos", 0);
        // The view helper is set up only in landscape, so getViewHelper must not be used on
        // portrait pages.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        refreshLayout = (RefreshLayoutControl) view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A span count of 1 turns the grid manager into a single vertical column.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(RecyclerView.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);

        onRecyclerViewCreated(recyclerView);

        musicAdapter = new LocalMusicAdapter(this);
        recyclerView.setAdapter(musicAdapter);
        // With delete mode on, the adapter's per-row action goes to confirmDelete's dialog branch;
        // with it off, the same action opens the song menu instead.
        musicAdapter.setDeleteMode(true);
        musicAdapter.setOnItemClickListener((baseAdapter, position) -> onSongClick(baseAdapter, position));
        musicAdapter.setListener((music) -> confirmDelete(music));

        bindScrollBar();

        reButton = view.findViewById(R.id.re_btn);
        playLayout = view.findViewById(R.id.ll_play);
        ViewUtils2.setOnClick(v -> playAll(v), playLayout);
        ImageView imgPlayAll = view.findViewById(R.id.img_play_all);
        ViewUtils2.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall), imgPlayAll);
        operationText = view.findViewById(R.id.text_operation);
        playAllText = view.findViewById(R.id.text_play_all);
        ViewUtils.setDescriptionRes(playAllText, R.string.play_all_text);
        operationIcon = view.findViewById(R.id.iv_operation);
        batchLayout = view.findViewById(R.id.ll_batch);
        batchLayout.setOnClickListener(v -> openBatchOperation(v));

        // Loaded before the scroll listener is added, so statTag already matches the page type
        // when the first scroll is reported.
        loadMusicList();
        // Hides the small play bar while the list scrolls and shows it again only when scrolling
        // stops (SCROLL_STATE_IDLE); every state change is also reported with statTag.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.report(2, statTag, newState);
                if (playSmallLayout != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        playSmallLayout.setVisibility(View.VISIBLE);
                    } else {
                        playSmallLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Applies the current skin at once; passing true selects the deep colours in
        // onUserVisibleChanged.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
        // Only starts playback when the loaded list has at least one song; an empty or null song
        // list plays nothing.
        if (autoPlay && musicList != null) {
            List<Music> musicList = this.musicList.getMusics();
            if (musicList != null && !musicList.isEmpty()) {
                PlayController.getInstance().replaceAndPlay(musicList, 0);
            }
        }
        // For user-created lists the rows also get the like control and lose highlighting.
        if (pageType == 13) {
            MusicListUtils.refreshMusicLists();
            musicAdapter.setLikeEnabled(true);
            musicAdapter.setHighlighted(false);
        }
    }

    /**
     * Plays the whole list starting at the tapped row, so the player queue becomes this list
     * rather than one song.
     */
    private void onSongClick(BaseAdapter baseAdapter, int position) {
        if (this.musicList == null) {
            return;
        }
        List<Music> musicList = this.musicList.getMusics();
        // Guards against a tap on a row whose index is beyond the current song list, for example
        // after the list has shrunk.
        if (musicList == null || position >= musicList.size()) {
            return;
        }
        Music music = musicList.get(position);
        // Songs without rights show a toast and leave the queue unchanged.
        if (music != null && music.isCopyrightLimited()) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.nocopyright));
            return;
        }
        PlayController.getInstance().replaceAndPlay(musicList, position);
    }

    /**
     * Runs when a row's action is tapped: in delete mode it asks for confirmation and removes the
     * song, otherwise it opens the song menu.
     */
    private void confirmDelete(Music music) {
        if (musicAdapter.isDeleteMode()) {
            DialogUtils.showAlertDialogTwo(MainActivity.getActiveInstance(),
                    null, "是否删除歌曲?",
                    "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the positive button deletes; the negative button just closes
                            // the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // A song with no database id (dbId 0 or less) is removed from
                                // "list.temporary" rather than from the shown list by name.
                                if (music.dbId <= 0) {
                                    ServiceHub.getListMgr().removeMusic("list.temporary", music);
                                } else {
                                    if (LocalMusicListFragment.this.musicList != null) {
                                        ServiceHub.getListMgr().removeMusic(LocalMusicListFragment.this.musicList.getName(), music);
                                    }
                                }
                                // For all-local, folder and artist pages the scanner is also
                                // called with the song and LIST_LOCAL_ALL after the removal.
                                if (pageType == 15
                                        || pageType == 18
                                        || pageType == 19) {
                                    if (LocalMusicListFragment.this.musicList != null) {
                                        LocalMusicScanner.getInstance().addMusic(LocalMusicListFragment.this.musicList, music, ListType.LIST_LOCAL_ALL);
                                    }
                                }
                            }
                        }
                    });
        } else {
            MusicListUtils.showMusicMenu(MainActivity.getActiveInstance(), music);
        }
    }

    /**
     * Replaces the queue with every song of the list and starts at index 0; it does nothing while
     * no list is loaded.
     */
    private void playAll(View v) {
        if (musicList != null) {
            List<Music> musicList = this.musicList.getMusics();
            PlayController.getInstance().replaceAndPlay(musicList, 0);
        }
    }

    /**
     * Passes the same type and position so the batch page can find the same list again.
     */
    private void openBatchOperation(View v) {
        Navigator.open(BatchOperationFragment.class, BundleUtils.newBuilder()
                .put("type", pageType)
                .put("pos", position).build());
    }

    /**
     * Picks musicList from pageType and position, sets the scroll tag, then redraws through
     * refreshView; the observers call it again whenever the underlying data changes.
     */
    private void loadMusicList() {
        switch (pageType) {
            case 1:
                // Copies the lists of that type and shows the first one; when none exist musicList
                // keeps its previous value.
                List<MusicList> recentlyPlayList = new ArrayList<>(ServiceHub.getListMgr().getMusicListsOfType(ListType.LIST_RECENTLY_PLAY));
                if (recentlyPlayList.size() > 0) {
                    musicList = recentlyPlayList.get(0);
                    MusicListUtils.showListPage(musicList, getSourceType());
                }
                statTag = "MINE_RECENT_MUSIC";
                break;
            case 13:
                List<MusicList> userCreatedList = (List<MusicList>) ServiceHub.getListMgr().getMusicListsOfType(ListType.LIST_USER_CREATE);
                // The size check keeps position in range: with 3 lists, position 3 fails the check
                // and musicList becomes null, so the empty state is shown.
                if (userCreatedList != null && userCreatedList.size() > position) {
                    musicList = userCreatedList.get(position);
                    MusicListUtils.showMusicList(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                statTag = "MINE_USER_SONGLIST_MUSIC";
                break;
            case 15:
                // Looked up by the name "local.all"; the list observer matches this same name for
                // types 18 and 19.
                musicList = ServiceHub.getListMgr().getMusicListByName("local.all");
                MusicListUtils.showLocalList(musicList, getSourceType());
                statTag = "LOCAL_MUSIC";
                break;
            case 18:
                List<MusicListMem> pathLists = LocalMusicScanner.getInstance().getPathLists();
                if (pathLists != null && pathLists.size() > position) {
                    musicList = pathLists.get(position);
                    MusicListUtils.showMusicList(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                statTag = "MINE_RECENT_MUSIC";
                break;
            case 19:
                List<MusicListMem> artistLists = LocalMusicScanner.getInstance().getArtistLists();
                if (artistLists != null && artistLists.size() > position) {
                    musicList = artistLists.get(position);
                    // Artist pages take their title from the list, overriding the "title"
                    // argument.
                    titleText.setText(musicList.getTitle());
                    MusicListUtils.showMusicList(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                statTag = "LOCAL_MUSIC_ARTIST";
                break;
        }
        // Runs for every pageType, so an unhandled type still reaches the empty or content state.
        refreshView();
    }

    /** The observers register in onCreate, so they may fire before initView builds the adapter. */
    private void notifyRows() {
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the songs when the list has at least one entry; a null or empty list hides the list
     * views and the re_btn view and shows the empty state instead.
     */
    private void refreshView() {
        if (musicAdapter == null) {
            return;
        }
        if (musicList != null && musicList.size() > 0) {
            ViewUtils2.setVisibility(View.VISIBLE, reButton);
            refreshLayout.setVisibility(View.VISIBLE);
            stateHelper.showContent();
            musicAdapter.setMusicList(musicList.getMusics());
        } else {
            ViewUtils2.setVisibility(View.GONE, reButton);
            refreshLayout.setVisibility(View.GONE);
            stateHelper.showEmpty();
        }
    }

    /**
     * The true branch applies the deep background and text colours and the false branch the main
     * and shallow ones; the state view and rows are then redrawn so they pick up the same skin.
     */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), playAllText, operationText, operationIcon, reButton);
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), playAllText, operationText, operationIcon, reButton);
        }

        if (stateHelper != null) {
            stateHelper.applySkin();
        }
        // Rows are rebound so each item picks up the new skin colours.
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
        // Passes the same flag on to the theme dispatcher after the local views are updated.
        ThemeManager.INSTANCE.getDispatcher().dispatch(this, visible);
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
    }

    @Override
    public void onStart2() {
        // Binds this fragment as a StateListener through CallbackUtil each time onStart2 runs.
        CallbackUtil.bind(this);
    }

    @Override
    public void onRetry() {
    }

    /**
     * Plays the list from the given page index; a negative index or one at or past the list size
     * is ignored.
     */
    @Override
    public void onPageChanged(int position) {
        if (musicList != null && position >= 0 && position < musicList.size()) {
            PlayController.getInstance().replaceAndPlay(musicList.getMusics(), position);
        }
    }

    /**
     * Observers are registered for the whole life of the fragment, not just while its view exists,
     * so they must cope with a missing view; each one is unregistered in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getInstance().register(EventType.PLAYER, playerObserver);
        EventBus.getInstance().register(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().register(EventType.LIST, listObserver);
        EventBus.getInstance().register(EventType.NETWORK, configObserver);
        EventBus.getInstance().register(EventKeys.LOCAL_MUSIC_CHANGED, localMusicObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(EventType.PLAYER, playerObserver);
        EventBus.getInstance().unregister(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().unregister(EventType.LIST, listObserver);
        EventBus.getInstance().unregister(EventType.NETWORK, configObserver);
        EventBus.getInstance().unregister(EventKeys.LOCAL_MUSIC_CHANGED, localMusicObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * All view setup happens here, after the base class has created the view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Redraws rows only when a download reaches the Finished state; other download states are just
     * logged.
     */
    private MusicOpListener downloadObserver = new EmptyPlayObserver() {
        @Override
        public void onMusicAdded(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                notifyRows();
            }
        }
    };

    /**
     * Reloads when a list is loaded: the recently played page and the all-local page react only to
     * their own list names, folder and artist pages to "local.all", and user-created pages to any
     * list.
     */
    private EmptyMusicListener listObserver = new EmptyMusicListener() {
        @Override
        public void onPlaylistLoaded(String listName, List<Music> musicList, List<Music> removeList) {
            Log.e("IListObserversbl", "IListObserver_updateMusic");
            switch (pageType) {
                case 1:
                    if (ListType.LIST_RECENTLY_PLAY.getListName().equals(listName)) {
                        loadMusicList();
                    }
                    break;
                // No name check for user-created lists, so any loaded list triggers a reload of
                // this page.
                case 13:
                    loadMusicList();
                    break;
                case 15:
                    if (ListType.LIST_LOCAL_ALL.getListName().equals(listName)) {
                        loadMusicList();
                    }
                    break;
                case 18:
                case 19:
                    if ("local.all".equals(listName)) {
                        loadMusicList();
                    }
                    break;
            }
        }
    };
    /**
     * Reloads the list when the network state reports an internet connection; losing the
     * connection changes nothing.
     */
    private NetworkListener configObserver = new NetworkListener() {
        @Override
        public void onNetworkConnected() {

        }

        @Override
        public void onNetworkStateChanged(boolean internet) {
            if (internet) {
                loadMusicList();
            }
        }
    };
    /**
     * Runs when local music changes and reloads only pages built from local songs (types 15, 18
     * and 19).
     */
    private final RefreshListener localMusicObserver = new RefreshListener() {
        @Override
        public void onRefresh() {
            KwLog.logDebug("LocalMusicListFragment", "onLocalMusicChanged-pageType:" + pageType);
            if (pageType == 15
                    || pageType == 18
                    || pageType == 19) {
                loadMusicList();
            }
        }
    };
    /**
     * Every playback change only redraws rows, with no reload, so the adapter can update its
     * per-row play state.
     */
    private PlayStateListener playerObserver = new EmptyPlayDelegateListener() {
        @Override
        public void onMusicPlay(Music music) {
            notifyRows();
        }

        @Override
        public void onPlayPaused() {
            notifyRows();
        }

        @Override
        public void onPlayStopped() {
            notifyRows();
        }

        @Override
        public void onMusicQueued(Music music) {
            notifyRows();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            notifyRows();
        }
    };

}
