/*
 * Shows one of two download lists under a two-tab bar: tab 0 holds the finished songs from the
 * download manager's music list, and tab 1 the manager's current items. Both go through the same
 * DownloadItemAdapter as DownloadTask rows, so finished songs are wrapped in tasks marked Finished
 * at full progress. A tab click, a retry, and every update, add or remove the observer hears all
 * rebuild the visible tab. The observer is attached in onViewCreated and detached in
 * onDestroyView. Only rows on tab 0 play on click, and playing replaces the queue with the
 * finished songs.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadItemAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.IndexAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.download.DownloadState;
import download.DownloadTask;
import event.EventBus;
import event.EventType;
import listener.MusicOpListener;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: the downloaded songs and the songs being downloaded, one tab each. A tap on a
 * downloaded song plays the downloaded list from it; a row's delete removes its download.
 */
public class DownloadManageFragment extends BaseKuwoFragment implements StateView.RetryListener {

    private final DownloadItemAdapter adapter = new DownloadItemAdapter();
    private IndexAdapter tabAdapter;
    private StateView stateView;
    /**
     * Index of the selected tab: 0 for downloaded and 1 for downloading, in the same order as the
     * titles.
     */
    private int tab;

    private final MusicOpListener downloadObserver = new EmptyPlayObserver() {
        @Override
        public void onMusicUpdated(DownloadTask task) {
            refresh();
        }

        @Override
        public void onMusicAdded(DownloadTask task) {
            refresh();
        }

        @Override
        public void onMusicRemoved(int index) {
            refresh();
        }
    };

    public DownloadManageFragment() {
        setContentLayoutRes(R.layout.fragment_download_manage);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Deep mode picks the deep background color, otherwise the main one.
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(SkinManager.getInstance().isDeepMode() ? R.color.deep_background : R.color.main_background_color), getRootView());
        String[] titles = {getString(R.string.mine_downloaded), getString(R.string.mine_downloading)};
        RecyclerView tabs = view.findViewById(R.id.sliderBar);
        tabs.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabAdapter = new IndexAdapter(titles, true);
        tabAdapter.setOnItemClickListener((a, position) -> {
            // Stored before refresh so the rebuild reads the new tab.
            tab = position;
            tabAdapter.setSelectedIndex(position);
            refresh();
        });
        tabs.setAdapter(tabAdapter);

        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, position) -> {
            if (tab == 0) {
                // The click position indexes a fresh finishedSongs() list in the same order
                // refresh used for the rows of tab 0, so row 2 plays the third finished song.
                PlayController.getInstance().replaceAndPlay(finishedSongs(), position);
            }
        });
        stateView = new StateView(view, this);
        // Attached only after stateView exists, since refresh dereferences it.
        EventBus.getInstance().attach(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().detach(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        refresh();
    }

    private List<Music> finishedSongs() {
        MusicList finished = ServiceHub.getDownloadMgr().getMusicList();
        // A new list is returned each time, empty when the manager has no music list, so callers
        // may change it freely.
        return finished == null ? new ArrayList<>() : new ArrayList<>(finished.toList());
    }

    /** Shows the tab's downloads, or the no-data state when there are none. */
    private void refresh() {
        List<DownloadTask> tasks;
        if (tab == 0) {
            tasks = new ArrayList<>();
            for (Music music : finishedSongs()) {
                // Each finished Music becomes a new task with state Finished and progress 1f, so
                // the adapter draws it as complete; its quality comes from the song's downQuality.
                DownloadTask task = new DownloadTask();
                task.music = music;
                task.state = DownloadState.Finished;
                task.progress = 1f;
                task.quality = music.downQuality;
                tasks.add(task);
            }
        } else {
            // Tab 1 shows the manager's items as they are.
            tasks = ServiceHub.getDownloadMgr().getItems();
        }
        adapter.setData(tasks);
        if (tasks.isEmpty()) {
            stateView.showNoData();
        } else {
            stateView.hideState();
        }
    }
}
