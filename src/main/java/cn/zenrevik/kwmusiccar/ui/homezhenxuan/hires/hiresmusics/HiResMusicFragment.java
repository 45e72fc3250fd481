/*
 * Shows the songs of one hi-res zone and lets the user play one song or all of them. The
 * constructor picks portrait or landscape layouts, onCreate reads an optional zone argument, and
 * onViewCreated builds the list, hooks up the presenter and starts loading. The presenter either
 * loads the passed zone or looks one up by a default id, then calls onFinish, onSuccess or
 * onError; these drive the state view and feed the adapter. Three event bus observers are attached
 * in onViewCreated and detached in onDestroyView, and they rebind the rows when play, download or
 * playlist state changes.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ContextReleaseUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import decoration.SpaceItemDecoration;
import download.DownloadTask;
import event.EventBus;
import event.EventType;
import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;
import listener.MusicOpListener;
import listener.PlayStateListener;
import prefs.PreferenceHelper;
import recycler.BaseAdapter;
import app.log.LogReporter;
import app.auto.ServiceLocator;
import skin.SkinManager;
import app.xpm.XpmManager;

import java.util.List;

public class HiResMusicFragment extends BaseMvpFragment<HiResMusicView, HiResMusicPresenter> implements HiResMusicView, StateListener {

    private static final String TAG = HiResMusicFragment.class.getSimpleName();

    private StateView stateView = null;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private View smallPlayControl;
    private View playAllLayout;
    private RecyclerView recyclerView;
    private HiResMusicAdapter adapter;
    /**
     * Fixed at construction from the screen orientation; it picks the content layout and decides
     * whether the small play control is looked up.
     */
    private boolean isVerLayout;
    private TextView playStateText;
    /**
     * Zone passed through the arguments; null means loadZone uses the default lookup.
     */
    private HiResZone zone;

    /**
     * Layouts are chosen here, before any view exists, so the orientation at creation decides the
     * content layout.
     */
    public HiResMusicFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        isVerLayout = ScreenUtils.isPortraitMode();
        if (isVerLayout) {
            setContentLayoutRes(R.layout.fragment_hires_music_ver);
        } else {
            setContentLayoutRes(R.layout.fragment_hires_music);
        }
    }

    /**
     * Retry hook for the state view; it repeats the same load as the first one.
     */
    private void onRefreshRequested() {
        loadZone();
    }

    private static void addToPlayList(Music music) {
        MusicListUtils.handleMusicAction(MainActivity.getActiveInstance(), music);
    }

    /**
     * Plays the presenter's list from the tapped position, which matches the adapter row because
     * onSuccess copies that same list into the adapter. It then clears the saved play-list origin
     * and reports a play event under this page's source path plus the song name. With an empty
     * list the tap does nothing.
     */
    private void playMusicAt(BaseAdapter adapter, int position) {
        if (presenter.getMusicList().size() > 0) {
            PlayController.getInstance().replaceAndPlay(presenter.getMusicList(), position);
            PreferenceHelper.saveString("appconfig", "key_pre_play_list_from", "", true);
            Music music = presenter.getMusicList().get(position);
            if (music != null) {
                if (!TextUtils.isEmpty(music.name)) {
                    LogReporter.reportKeyValue(SourceType.makeSourceTypeWithRoot(this.getSourceType()).appendChild(music.name).generatePath(true),
                            "PLAY");
                }
            }
        }
    }

    /**
     * Starts the whole list from the first song; ignored while nothing is loaded.
     */
    private void onPlayAllClick(View view) {
        if (presenter.getMusicList().size() > 0) {
            PlayController.getInstance().replaceAndPlay(presenter.getMusicList(), 0);
        }
    }

    private void loadZone() {
        // 未传入专区时按默认 id 查找
        if (zone == null) {
            presenter.loadZoneByName("15");
        } else {
            presenter.loadZone(zone);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
        }
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(visible ? R.color.deep_text_c1 : R.color.shallow_text_c1), playStateText);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(!visible ? R.color.shallow_text_c1 : R.color.deep_text_c1), playStateText);
        if (adapter != null) {
            adapter.setDeepTheme(visible);
        }
        ServiceLocator.configHolder.getSkinHandler().onSkinChanged(this, visible);
    }

    @Override
    public void onError(int code) {
        if (code == 2) {
            stateView.showNetworkError();
        } else if (code == 3) {
            stateView.showNoData();
        } else {
            stateView.showServerError();
        }
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    protected HiResMusicPresenter createPresenter() {
        HiResMusicPresenter presenter = new HiResMusicPresenter();
        presenter.setSourceType(getSourceType());
        return presenter;
    }

    @Override
    public void onFinish() {
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void scrollNextPage(boolean isNext) {
        KwLog.logInfo(TAG, " scrollNextPage isNext:" + isNext);
    }

    /**
     * Bus observers attach in onViewCreated and detach in onDestroyView. Their adapter null checks
     * cover events that arrive while no view exists. Without the zone argument, zone stays null and the
     * default lookup is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("key_page_hi_res_zone")) {
            zone = (HiResZone) getArguments().getSerializable("key_page_hi_res_zone");
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the same three observers that onViewCreated attached.
        super.onDestroyView();
        EventBus.getInstance().detach(EventType.PLAY, playObserver);
        EventBus.getInstance().detach(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, musicListListener);
        ContextReleaseUtils.release(getContext());
    }

    @Override
    public void onSuccess() {
        if (stateView != null) {
            stateView.hideState();
        }
        adapter.setMusicList(presenter.getMusicList());
    }

    @Override
    public String getPageCode() {
        return "AnyMusicList";
    }

    @Override
    public int getCurPageSongCount() {
        KwLog.logInfo(TAG, " getCurPageSongCount ");
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parseSchemeParams(savedInstanceState, getArguments());

        TextView titleView = view.findViewById(R.id.text_title);
        // The title comes from the passed zone, otherwise from a fixed default text.
        if (zone != null) {
            titleView.setText(zone.getTitle());
        } else {
            titleView.setText("HiRes宝藏歌曲");
        }

        LinearLayout searchLayout = view.findViewById(R.id.iv_search);
        ViewUtils2.setVisibility(View.GONE, searchLayout);

        // Only landscape sets up the view helper and hands it this page's source type.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        // Only the landscape layout has the small play control; in portrait it stays null, which
        // the scroll listener checks.
        if (!isVerLayout) {
            smallPlayControl = view.findViewById(R.id.layout_small_playcontrol);
        }
        playStateText = view.findViewById(R.id.text_play_state);
        ViewUtils.setDescriptionRes(playStateText, R.string.play_all_text);
        // The state view's retry action reloads the zone.
        stateView = new StateView(view, this::onRefreshRequested);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        refreshLayout.bindScrollBar(scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        final SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1,
                (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // The small play control is hidden while the list moves and returns once scrolling goes
        // idle; the visible listener and the report call receive the raw scroll state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (visibleListener != null) {
                    visibleListener.onScrollStateChanged(newState);
                }
                if (smallPlayControl != null) {
                    smallPlayControl.setVisibility(newState == RecyclerView.SCROLL_STATE_IDLE ? View.VISIBLE : View.GONE);
                }
                XpmManager.INSTANCE.report(2, "MUSICLIST",
                        newState);
            }
        });

        // Download button taps go to handleMusicAction with the active main activity; row taps go
        // to playMusicAt.
        adapter = new HiResMusicAdapter(this);
        adapter.setActionListener(music -> {
            addToPlayList(music);
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::playMusicAt);

        onRecyclerViewCreated(recyclerView);

        playAllLayout = view.findViewById(R.id.ll_play);
        playAllLayout.setOnClickListener(this::onPlayAllClick);

        ImageView imageView = view.findViewById(R.id.img_play_all);
        imageView.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.playall));

        // Applies the current skin mode after the adapter exists, so setDeepTheme reaches it.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());

        // Observers attach only after the adapter is set, so their refreshes have rows to rebind.
        EventBus.getInstance().attach(EventType.PLAY, playObserver);
        EventBus.getInstance().attach(EventType.DOWNLOAD, downloadObserver);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, musicListListener);

        // The view must be attached before loading, because loadZoneByName returns at once when
        // the presenter has no view.
        presenter.attachView(this);
        loadZone();
    }

    /**
     * Field initializers run when the fragment is built, so these observers exist before
     * onViewCreated attaches them. A loaded playlist rebinds all rows, which refreshes the like
     * buttons.
     */
    private EmptyMusicListener musicListListener = new EmptyMusicListener() {
        @Override
        public void onPlaylistLoaded(String requestName, List<Music> musicList, List<Music> newMusicList) {
            KwLog.logError("updateMusic", "listName:" + requestName);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Only a finished download rebinds the rows, turning the download label into the downloaded
     * text; other states are only logged.
     */
    private MusicOpListener downloadObserver = new EmptyPlayObserver() {
        @Override
        public void onMusicAdded(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state);
            if (downloadTask.state == DownloadState.Finished) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Each play, pause, stop, queue or error event rebinds all rows, so the playing indicator
     * follows the player.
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
        public void onPlayError(PlayDelegate.ErrorCode playErrorCode) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
