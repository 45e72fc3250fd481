/*
 * Shows the tracks of one album as a single-column list that loads in pages of 100 and can play
 * the whole album or a single row. The album and optional autoplay settings come from the
 * arguments in onViewCreated. The first page is requested from loadFirstVisible, and later pages
 * are requested when the list is scrolled to its last row. Pages arrive through onMusicListLoaded
 * or onError, and these share pageNumber, isLoading and isLoadMore with the scroll listener. Play,
 * download and list events attached to the event bus only redraw rows, and they are detached again
 * in onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.callback3.CallbackUtil;
import app.callback3.MusicListCallback;
import app.callback3.StateListener;

import decoration.SpaceItemDecoration;

import download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import events.EventKeys;

import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;

import event.EventBus;
import event.EventType;

import navigation.BundleUtils;

import listener.MusicOpListener;
import listener.PlayStateListener;
import listener.ResetListener;

import prefs.PreferenceHelper;

import app.presenter.AlbumMusicDetailPresenter;

import recycler.BaseAdapter;

import app.auto.ServiceLocator;

import skin.SkinManager;

/**
 * 专辑歌曲
 */
public class AlbumMusicDetailFragment extends BaseMvpFragment<MusicListCallback, AlbumMusicDetailPresenter>
        implements MusicListCallback, StateView.RetryListener, StateListener {
    /**
     * Starts as an empty object, so a non-null value exists even when no argument replaces it.
     */
    private AlbumInfo albumInfo = new AlbumInfo();
    private RecyclerView recyclerView;
    private MusicItemAdapter musicItemAdapter;
    /**
     * Holds every page loaded so far. It is cleared only by a refresh, and it is the list that
     * play-all and row clicks hand to the player.
     */
    private List<Music> musicList = new ArrayList<>();
    private LinearLayout llPlay;//播放所有

    /**
     * Zero-based page index. It is moved forward before a load-more request and moved back in
     * onError when that request fails.
     */
    private int pageNumber = 0;
    private int pageSize = 100;
    private StateView stateView;
    private TextView txtPlayAll;//播放所有

    /**
     * Set only from the arguments on a fresh start, and cleared after the first loaded page has
     * been played once.
     */
    private boolean isListAutoPlay;

    private int mPosition;

    /**
     * Running total over every page delivered to onMusicListLoaded. It is never reset, not even by
     * a refresh.
     */
    private int unplayableCount = 0; // 不可播放的数量
    /**
     * Redraws the rows only when the changed list has that exact fixed name. Changes to any other
     * list are ignored.
     */
    private EmptyMusicListener emptyMusicListener = new EmptyMusicListener() {
        @Override
        public void onListChanged(String name, List<Music> list, List<Music> oldList) {
            if (name.equals("我喜欢听")) {
                musicItemAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Redraws the rows only when a download reaches Finished. Other state changes are only logged.
     */
    private MusicOpListener iDownloadMgrObserver = new EmptyPlayObserver() {
        @Override
        public void onMusicUpdated(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                musicItemAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Stays true until a page comes back null or empty. After that, scrolling to the end no longer
     * requests pages.
     */
    private boolean isLoadMore = true;

    public AlbumMusicDetailFragment() {
        setContentLayoutRes(R.layout.fragment_base_music_list);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the current deep or shallow skin before any view exists. The adapter and state
        // view are still null here, so their null checks in onUserVisibleChanged skip them.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected void reportPageIn() {
    }

    @Override
    protected void reportPageOut() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus bus = EventBus.getInstance();
        bus.detach(EventType.OBSERVER_PLAY, this.playStateListener);
        EventBus.getInstance().detach(EventType.OBSERVER_DOWNLOAD, this.iDownloadMgrObserver);
        EventBus.getInstance().detach(EventType.OBSERVER_LIST, this.emptyMusicListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Because albumInfo starts non-null, the "album" key is read only when
            // "key_songlist_info" is present but yields null.
            if (arguments.containsKey("key_songlist_info")) {
                this.albumInfo = (AlbumInfo) BundleUtils.getSerializable(getArguments(), "key_songlist_info");
            }
            if (this.albumInfo == null) {
                this.albumInfo = (AlbumInfo) BundleUtils.getSerializable(getArguments(), "album");
            }
            // Autoplay and start position are taken only when there is no saved state, so
            // recreating the fragment does not start playback again.
            if (savedInstanceState == null && arguments.containsKey("key_album_autoplay")) {
                isListAutoPlay = arguments.getBoolean("key_album_autoplay");
            }
            if (savedInstanceState == null && arguments.containsKey("key_play_pos")) {
                mPosition = arguments.getInt("key_play_pos");
            }
        }
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // These three attachments are paired with the detach calls in onDestroy.
        EventBus bus = EventBus.getInstance();
        bus.attach(EventType.OBSERVER_PLAY, this.playStateListener);
        EventBus.getInstance().attach(EventType.OBSERVER_DOWNLOAD, this.iDownloadMgrObserver);
        EventBus.getInstance().attach(EventType.OBSERVER_LIST, this.emptyMusicListener);
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());

    }

    @Override
    protected AlbumMusicDetailPresenter createPresenter() {
        return new AlbumMusicDetailPresenter();
    }

    private void initViews(View rootView) {
        txtPlayAll = rootView.findViewById(R.id.text_play_all);
        stateView = new StateView(rootView, this);
        stateView.showLoading();
        llPlay = rootView.findViewById(R.id.ll_play);
        // Starts playback of the whole accumulated list from its first row. Nothing happens while
        // the list is still empty.
        llPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicList.size() > 0) {
                    PlayController.getInstance().replaceAndPlay(musicList, 0);
                }
            }
        });
        recyclerView = rootView.findViewById(R.id.recycle_view);
        // A one-column grid, so each row spans the full width.
        final KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        musicItemAdapter = new MusicItemAdapter(this);
        recyclerView.setAdapter(musicItemAdapter);
        onRecyclerViewCreated(this.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The app shell can veto handling of this scroll state. In that case, no load-more
                // check is made.
                if(!ServiceLocator.appShell.canSelectItem(recyclerView, newState)) return;
                if (isLoadMore) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Fires only at the very end of the list. With 100 rows loaded, position 99
                    // equals 100 - 1, so page 1 is requested. isLoading blocks repeat requests
                    // until a reply arrives.
                    if (lastVisibleItemPos == totalItemCount - 1 && !isLoading && totalItemCount > 0) {
                        isLoading = true;
                        // The footer is added in a posted task, so it is not added from inside the
                        // scroll callback.
                        recyclerView.post(()->musicItemAdapter.addLoadingFooter());
                        loadMusic(false);
                    }
                }
            }
        });

        musicItemAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter baseAdapter, int position) {
                // Replaces the play queue with everything loaded so far and starts at the clicked
                // row. The album id is then stored as the source of that play list.
                PlayController.getInstance().replaceAndPlay(musicList, position);
                PreferenceHelper.putString("appconfig", "key_pre_play_list_from", albumInfo.getAlbumId()+"",true);
            }
        });
        View _contentView = rootView.findViewById(R.id.layout_music_list_content);
        // In portrait mode, only the left padding of the content is widened. The other three sides
        // keep their values.
        if (ScreenUtils.isPortraitMode() && _contentView != null) {
            int paddingLeft = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_margin_left);
            _contentView.setPadding(paddingLeft, _contentView.getPaddingTop(), _contentView.getPaddingRight(), _contentView.getPaddingBottom());
        }
        initExtra();
        ImageView imgPlayAll=rootView.findViewById(R.id.img_play_all);
        imgPlayAll.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }
    private boolean isLoading = false;

    /**
     * A refresh restarts at page 0 with an empty list. Otherwise, the next page is requested, and
     * the reply goes to onMusicListLoaded or onError.
     */
    private void loadMusic(boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 0;
            musicList.clear();
        } else {
            pageNumber++;
        }
        presenter.loadAlbumMusic(albumInfo, pageNumber, pageSize);

    }

    /**
     * Each play state change redraws all rows, so the rows reflect the current track and its
     * playing or paused state.
     */
    private PlayStateListener playStateListener = new EmptyPlayDelegateListener() {

        @Override
        public void onPlayPaused() {
            musicItemAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayResumed() {
            musicItemAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode error) {
            musicItemAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicPrepare(Music music) {
            musicItemAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRealPlay(Music music) {
            musicItemAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    private void refreshAdapter() {
        if (musicItemAdapter != null) {
            // Always hands over the full accumulated list, not only the newest page.
            musicItemAdapter.setMusics(musicList);
        }
    }

    @Override
    public String getPageCode() {
        return "AlbumDetail";
    }


    private void initExtra() {
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The presenter is attached before the first request, so the reply can reach this
        // fragment.
        presenter.attachView(this);
        loadMusic(true);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRetry() {
        // Retry always reloads from page 0 and clears what was loaded.
        stateView.showLoading();
        loadMusic(true);
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), txtPlayAll);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), txtPlayAll);
        }
        if (stateView != null) {
            stateView.refreshSkin();
        }
        if (musicItemAdapter != null) {
            musicItemAdapter.setDarkMode(visible);
        }
    }

    @Override
    public void onMusicListLoaded(KwList<Music> data) {
        // Both a first page and a later page end loading here. The content is shown, the load gate
        // is reopened and any footer is removed.
        stateView.showContent();
        isLoading = false;
        if (musicItemAdapter != null) {
            musicItemAdapter.removeLoadingFooter();
        }
        List<Music> list = data.getList();
        // A null or empty page ends paging. A null page is then handled as an empty list, so the
        // rest of the method runs unchanged.
        if (list == null || list.isEmpty()) {
            isLoadMore = false;
        }
        if (list == null) {
            list = new ArrayList<>();
        }

        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        musicList.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            final Music m = list.get(i);
            // A track counts as unplayable only when the normal, VIP and paid playable flags are
            // all false.
            if (!m.isPlayable() && !m.isVipPlayable() && !m.isPaidPlayable()) {
                unplayableCount++;
            }
            // Each new track is given the page's source type, built from this page's root source.
            createPresenter().addPlaySourceToMusic(m, sourceType);
        }
        if (unplayableCount > 0) {
            // Listeners are told the running total asynchronously, and only when it is above zero.
            EventBus.getInstance().asyncNotify(EventKeys.OBSERVER_RESET, new EventBus.EventCallback<ResetListener>() {
                @Override
                public void call() {
                    ob.onUnplayableCount(unplayableCount);
                }
            });
        }
        refreshAdapter();

        if (isListAutoPlay) {
            final List<Music> list2 = list;
            // The start row is looked up in the newly delivered page only. With mPosition 5 and a
            // page of 3 tracks, playback starts at index 0.
            int mPlayPos = mPosition < list2.size() ? mPosition : 0;
            PlayController.getInstance().replaceAndPlayAt(list2, mPlayPos, PlayFrom.OTHER.getValue());
            isListAutoPlay = false;
        }
    }

    @Override
    public void onError(int error) {
        // Page 0 failures replace the whole list with a state screen, where error 2 shows no
        // network, 3 shows empty and anything else shows failed. Later pages keep the loaded rows,
        // drop the footer and step the page number back so that page is requested again.
        if (pageNumber == 0) {
            if (error == 2) {
                stateView.showNoNetwork();
            } else if (error == 3) {
                stateView.showEmpty();
            } else {
                stateView.showFailed();
            }
        } else {
            isLoading = false;
            pageNumber--;
            if (musicItemAdapter != null) {
                musicItemAdapter.removeLoadingFooter();
            }
            if (2 == error) {
                // On later pages, only error 2 shows a toast. Other error codes just restore the
                // list state quietly.
                ToastUtils.show("网络异常");
            }
        }
    }

}
