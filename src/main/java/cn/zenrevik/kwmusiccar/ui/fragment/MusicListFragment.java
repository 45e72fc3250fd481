/*
 * Shows one stored song list, chosen by an integer type from the fragment arguments, and lets the
 * user play a song, play all, delete a song, open a song's menu or go to batch operation. onCreate
 * reads the type and the auto-play flag. onViewCreated calls initViews, which sets up the adapter
 * for that type and calls loadMusicList. loadMusicList fetches the named list from the list
 * manager, then updateView gives its songs to the adapter and switches between the list and the
 * no-data state. Observers attached on first visible load and detached in onDestroy reload or
 * redraw the list on list, playback, download and network events, and onResume reloads it too.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import app.manager.ServiceHub;

import app.xpm.XpmManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalMusicAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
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
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import download.DownloadTask;

import decoration.SpaceItemDecoration;

import skin.SkinManager;

import event.EventBus;
import event.EventType;

import listener.MusicOpListener;
import listener.NetworkListener;
import listener.PlayStateListener;

import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;

import java.util.List;

public class MusicListFragment extends LazyLoadFragment implements StateView.RetryListener, StateListener {

    /**
     * Stays null until initViews runs, which is why updateView and every observer check it before
     * use.
     */
    private LocalMusicAdapter adapter;//最近播放/本地音乐列表/我喜欢的音乐
    private RefreshLayoutControl refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private TextView playStateText;
    private TextView operationText;
    private TextView operationIconView;
    private View playAllLayout;
    private View batchLayout;
    // list type: 1 recent, 12 downloaded, 15 local, 16 favourites, 20 vinyl recent, 21 "51" recent
    private int musicListType = -1;
    /**
     * Created in initViews with this fragment as retry listener; onRetry is empty, so a retry does
     * nothing.
     */
    protected StateView stateView = null;
    /**
     * Replaced on each loadMusicList for a known type; null when the list manager has no list
     * under that name, and left unchanged for an unknown type.
     */
    private MusicList musicList;//最近播放/本地音乐列表/我喜欢的音乐
    private boolean autoPlay = false;
    /**
     * Makes auto play happen at most once, even though updateView runs again on resume, on network
     * reconnect and on list events.
     */
    private boolean firstAutoPlay = true;
    /**
     * Read only in initViews, so it must be set before the view is created; it adds the bottom
     * offset only in landscape.
     */
    private boolean largeLayout = false;

    public MusicListFragment() {
        setContentLayoutRes(R.layout.fragment_music_result);
    }

    /**
     * Lets the refresh layout drive the scroll bar; both views must already be found, so this runs
     * after the findViewById calls.
     */
    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void initViews(View rootView) {
        playStateText = rootView.findViewById(R.id.text_play_state);
        operationText = rootView.findViewById(R.id.text_operation);
        operationIconView = rootView.findViewById(R.id.iv_operation);

        stateView = new StateView(rootView, this);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        if (largeLayout && !ScreenUtils.isPortraitMode()) {
            ServiceLocator.INSTANCE.applyBottomOffset(recyclerView, getResources().getDimensionPixelOffset(R.dimen.y110));
        }

        // Grid with a span of 1, so it lays rows out as a plain vertical list.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        SpaceItemDecoration decoration = new SpaceItemDecoration(RecyclerView.VERTICAL, (int)getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        // Sends each scroll state to the parent's visibleListener (MyCollectionFragment uses it to
        // hide the mini player) and reports it to XpmManager with code 2 and "MUSICLIST".
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (visibleListener != null) {
                    visibleListener.onScrollStateChanged(newState);
                }
                XpmManager.INSTANCE.report(2, "MUSICLIST", newState);
            }
        });
        onRecyclerViewCreated(recyclerView);

        adapter = new LocalMusicAdapter(this);
        // Only the favourites list (16) turns on the like and download actions in rows.
        if (musicListType == 16) {
            adapter.setLikeEnabled(true);
            adapter.setDownloadEnabled(true);
        }
        adapter.setListener((music) -> MusicListFragment.this.onItemMoreClick(music));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((baseAdapter, position) -> MusicListFragment.this.playMusicAt(baseAdapter, position));

        bindScrollBar();

        //播放全部
        playAllLayout = rootView.findViewById(R.id.ll_play);
        ViewUtils2.setOnClickListener(view -> MusicListFragment.this.playAll(view), playAllLayout);
        //批量操作
        batchLayout = rootView.findViewById(R.id.ll_batch);
        batchLayout.setOnClickListener(view -> MusicListFragment.this.openBatchOperation(view));

        // Row mode by type: 15 and 12 use delete mode, 16 and 1 use the menu mode, 21 and 20 hide
        // the row buttons, and all three groups show the batch button. Any other type, including
        // -1 when no type was passed, hides it.
        if (musicListType == 15 || musicListType == 12) {
            adapter.setDeleteMode(true);
            batchLayout.setVisibility(View.VISIBLE);
        } else if (musicListType == 16 || musicListType == 1) {
            adapter.setDeleteMode(false);
            batchLayout.setVisibility(View.VISIBLE);
        } else if (musicListType == 21 || musicListType == 20) {
            adapter.setButtonsVisible(false);
            batchLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.setDeleteMode(false);
            batchLayout.setVisibility(View.GONE);
        }

        // Must come after the adapter is created, because updateView returns at once while adapter
        // is null.
        loadMusicList(true);

        ImageView playAllImg = rootView.findViewById(R.id.img_play_all);
        ViewUtils2.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall), playAllImg);

        // Applies the first skin colours, passing deep mode as the flag onUserVisibleChanged uses
        // to pick them.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    private void onItemMoreClick(Music music) {
        if (adapter.isDeleteMode()) {
            DialogUtils.showMessageDialog(MainActivity.getActiveInstance(), null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both buttons dismiss the dialog, but only the positive one deletes.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // A song with rid 0 or below is removed from "list.temporary"; any other
                        // song is removed from the list shown, looked up by its name.
                        if (music.rid <= 0) {
                            ServiceHub.getListMgr().removeMusic("list.temporary", music);
                        } else if (musicList != null) {
                            ServiceHub.getListMgr().removeMusic(musicList.getName(),
                                    music);
                        }
                        if (musicList != null) {
                            // After the removal, the shown list and the song are passed on with
                            // ListType.LIST_LOCAL_ALL.
                            LocalMusicScanner.getInstance().addMusic(musicList, music, ListType.LIST_LOCAL_ALL);
                        }
                    }

                }
            });
        } else {
            if (musicListType == 16 && (music.isNoCopyright())) {
                ToastUtils.postToastForced("没有这首歌的版权，暂时无法下载");
            } else {
                MusicListUtils.showMusicMenu(MainActivity.getActiveInstance(), music);
            }
        }
    }

    private void playMusicAt(BaseAdapter baseAdapter, int position) {
        if (musicList != null) {
            // The local variable shadows the field; from here on it is the song list, not the
            // MusicList.
            List<Music> musicList = this.musicList.getMusics();
            if (musicList != null && musicList.size() > position) {
                Music music =  musicList.get(position);
                if (music != null && music.isNoCopyright()) {
                    // 为无版权
                    ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.nocopyright));
                    return;
                }
                PlayController.getInstance().replaceAndPlay(musicList, position);
            }
        }
    }

    /**
     * Starts the whole list from index 0; a null or empty list is ignored.
     */
    private void playAll(View view) {
        if (musicList != null && !musicList.isEmpty()) {
            PlayController.getInstance().replaceAndPlay(musicList.getMusics(), 0);
        }
    }

    private void openBatchOperation(View view) {
        // Passes the list type and a position of -1 to the batch screen.
        FragmentNavigator.navigate(BatchOperationFragment.class,
                BundleUtils.create().put("type", musicListType).put("pos", -1).build());
    }

    /**
     * Maps the type to a list name, then tags the songs with this page's source type, but only
     * when the list is non-empty. Local (15) and downloaded (12) use the local variant with true.
     * Types 20 and 21 report no page load, and an unknown type neither loads nor calls updateView.
     */
    private void loadMusicList(boolean gotoTop) {
        switch (musicListType) {
            case 15: {
                musicList = ServiceHub.getListMgr().getMusicListByName("local.all");
                if (musicList != null && !musicList.isEmpty()) {
                    MusicListUtils.applyLocalSourceType(musicList, this.getSourceType(), true);
                }
                // Unlike the other types, type 15 posts its view update and page report through
                // EventBus.post instead of running them inline.
                EventBus.getInstance().post(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        MusicListFragment.this.updateView();
                        MusicListFragment.this.reportPageLoad("MINE_LOCAL");
                    }
                });
            }
            break;
            case 1: {
                musicList = ServiceHub.getListMgr().getMusicListByName("最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicListUtils.applySourceType(musicList, this.getSourceType());
                }
                updateView();
                reportPageLoad("MINE_RECENT");
            }
            break;
            case 16: {
                musicList = ServiceHub.getListMgr().getMusicListByName("我喜欢听");
                if (musicList != null && !musicList.isEmpty()) {
                    MusicListUtils.applySourceType(musicList, this.getSourceType());
                }
                updateView();
                reportPageLoad("MINE_FAVORITY");
            }
            break;
            case 12: {
                musicList = ServiceHub.getListMgr().getMusicListByName("download.finish");
                if (musicList != null && !musicList.isEmpty()) {
                    MusicListUtils.applyLocalSourceType(musicList, this.getSourceType(), true);
                }
                updateView();
                reportPageLoad("MINE_DOWNLOAD");
            }
            break;
            case 21: {
                musicList = ServiceHub.getListMgr().getMusicListByName("51最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicListUtils.applySourceType(musicList, this.getSourceType());
                }
                updateView();
            }
            break;
            case 20: {
                musicList = ServiceHub.getListMgr().getMusicListByName("黑胶最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicListUtils.applySourceType(musicList, this.getSourceType());
                }
                updateView();
            }
            break;
        }
    }

    /**
     * A non-empty list hides the state view and shows play-all and, for the six known types,
     * batch. An empty or null list hides both buttons and shows no data. Auto play then runs once
     * via onPageChanged(0): firstAutoPlay is cleared even when the list is empty, so that first
     * call plays nothing and later loads never auto-play.
     */
    private void updateView() {
        Log.e("TAG", "upDateView");
        if (adapter == null) {
            Log.e("TAG", "upDateView return null");
            return;
        }
        if (musicList != null) {
            adapter.setMusicList(musicList.getMusics());
            if (musicList.size() > 0) {
                stateView.hideState();
                ViewUtils2.setVisibility(View.VISIBLE, playAllLayout);
                Log.e("TAG", "upDateView return type:" + musicListType);
                // The same types initViews made batch-capable; other types keep the GONE state set
                // there.
                if (musicListType == 15
                        || musicListType == 12
                        || musicListType == 1
                        || musicListType == 16
                        || musicListType == 21
                        || musicListType == 20) {
                    batchLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ViewUtils2.setVisibility(View.GONE, playAllLayout);
                batchLayout.setVisibility(View.GONE);
                stateView.showNoData();
            }
        } else {
            ViewUtils2.setVisibility(View.GONE, playAllLayout);
            batchLayout.setVisibility(View.GONE);
            stateView.showNoData();
        }
        if (autoPlay && firstAutoPlay) {
            KwLog.logWarn("MusicListFragment", "auto_play");
            firstAutoPlay = false;
            onPageChanged(0);
        }

    }

    @Override
    public void onStart2() {
        // Registers this fragment with CallbackUtil each time it starts.
        CallbackUtil.bind(this);
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void onUserVisibleChanged(boolean isUserVisible) {
        super.onUserVisibleChanged(isUserVisible);
        if (isUserVisible) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), playStateText, operationText, operationIconView);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), playStateText, operationText, operationIconView);
        }
        if (stateView != null) {
            stateView.refreshColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        EventBus.getInstance().attach(EventType.PLAY, playObserver);
        EventBus.getInstance().attach(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, musicListObserver);
        EventBus.getInstance().attach(EventType.NETWORK, configObserver);
    }


    /**
     * Reloads only when the network comes back; losing it changes nothing.
     */
    private NetworkListener configObserver = new NetworkListener() {
        @Override
        public void onNetworkStateChanged(boolean isNetConnected) {
            if (isNetConnected) {
                loadMusicList(true);
            }
        }

        @Override
        public void onNetworkConnected() {

        }
    };

    /**
     * Reloads only when the changed list is the one this type shows. For types 15, 1 and 12, a
     * change to "我喜欢听" only redraws rows, so like marks update without reloading. For example,
     * type 1 receiving "我喜欢听" redraws and keeps its loaded list.
     */
    private EmptyMusicListener musicListObserver = new EmptyMusicListener() {
        @Override
        public void onPlaylistLoaded(String name, List<Music> musicList, List<Music> musicList2) {
            KwLog.logError("updateMusic", "listName:" + name);
            switch (musicListType) {
                case 15: {
                    if (name.equals("local.all")) {
                        loadMusicList(true);
                    } else if (name.equals("我喜欢听")) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
                case 1: {
                    if (name.equals("最近播放")) {
                        loadMusicList(true);
                    } else if (name.equals("我喜欢听")) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
                case 16: {
                    if (name.equals("我喜欢听")) {
                        loadMusicList(true);
                    }
                }
                break;
                case 12: {
                    if (name.equals("download.finish")) {
                        loadMusicList(true);
                    } else if (name.equals("我喜欢听")) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
                case 21: {
                    if (name.equals("51最近播放")) {
                        loadMusicList(true);
                    }
                }
                break;
                case 20: {
                    if (name.equals("黑胶最近播放")) {
                        loadMusicList(true);
                    }
                }
                break;
            }
        }
    };
    /**
     * Redraws rows only when a download reaches DownloadState.Finished; other download states are
     * only logged.
     */
    private MusicOpListener downloadObserver = new EmptyPlayObserver() {
        @Override
        public void onMusicUpdated(DownloadTask downLoadMusicBean) {
            Log.e("IDownloadMgrObserver", downLoadMusicBean.music.name + " " + downLoadMusicBean.state);
            if (downLoadMusicBean.state == DownloadState.Finished && adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    };
    /**
     * Each playback event redraws every row, so rows can reflect the new playback state.
     */
    private PlayStateListener playObserver = new EmptyPlayDelegateListener() {
        @Override
        public void onMusicPlay(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayPaused() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayStopped() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicQueued(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Takes effect only if called before onViewCreated, since only initViews reads it.
     */
    public void setLargeLayout(boolean largeLayout) {
        this.largeLayout = largeLayout;
    }

    @Override
    public void onPageChanged(int position) {
        if (musicList != null) {
            if (position >= 0 && position < musicList.size()) {
                PlayController.getInstance().replaceAndPlay(musicList.getMusics(), position);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_musiclist_type")) {
            musicListType = bundle.getInt("key_musiclist_type");
            autoPlay = bundle.getBoolean("auto_play", false);
        }
        if (musicListType == 16
                || musicListType == 1
                || musicListType == 15
                || musicListType == 12) {
            this.getPageLoadReporter(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the observers attached in loadFirstVisible.
        EventBus.getInstance().detach(EventType.PLAY, playObserver);
        EventBus.getInstance().detach(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, musicListObserver);
        EventBus.getInstance().detach(EventType.NETWORK, configObserver);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume unless music (content type 1) is playing.
        int contentType = PlayerStateManager.getInstance().getPlayerState().getContentType();
        if (contentType != 1) {
            // On first show this reloads the list a second time, after the load initViews already
            // did from onViewCreated.
            loadMusicList(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For favourites, the favourite state is refreshed before the views and first load are
        // built.
        if (getArguments() != null && getArguments().getInt("key_musiclist_type") == 16) {
            MusicListUtils.refreshFavoriteState();
        }
        initViews(view);
    }
}
