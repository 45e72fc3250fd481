/*
 * Lists the chapters whose downloads are still running, each paired with its task, and lets a
 * row's click delete that task. The list is rebuilt from the download manager when the view is
 * created, on retry, after a delete, and whenever the observer hears of progress or a task update.
 * Rebuilds caused by events are posted to the view, so they run on the UI thread. The observer is
 * handed to MessageBus under tertiaryType with sendMessage when the view is made, and with
 * postMessage when the view is destroyed.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.message.MessageBus;
import app.message.MessageType;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.mgr.download.IDownloadMgr;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadingChapterAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;
import download.db.DownloadTask;
import events.DownloadEvents;
import j3.ChapterItem;
import recent.RecentDataManager;

/**
 * 正在下载: the audiobook chapters being downloaded, each with its progress; a row's delete drops
 * its task. The rows follow the download manager's progress and task updates.
 */
public class CTDownLoadingFragment extends BaseKuwoFragment implements StateView.RetryListener {
    /**
     * Every rebuild uses this one adapter, and setChapters replaces its rows with the latest
     * snapshot.
     */
    private final DownloadingChapterAdapter adapter = new DownloadingChapterAdapter();
    private StateView stateView;

    private final DownloadEvents downloadObserver = new DownloadEvents() {
        @Override
        public void onDownResult(ChapterBean chapter, int errcode, String errmsg) {
        }

        @Override
        public void onTaskProgressChanged(DownloadTask task) {
            refreshLater();
        }

        @Override
        public void onTaskUpdated(DownloadTask task) {
            refreshLater();
        }
    };

    public CTDownLoadingFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateView = new StateView(view, this);
        RecyclerView recyclerView = view.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter.setOnItemClickListener(position -> {
            List<ChapterItem> chapters = adapter.getChapters();
            // The position is checked against the current rows, so a click on a row that has since
            // vanished deletes nothing.
            if (position >= 0 && position < chapters.size()) {
                RecentDataManager.getDownloadManager().deleteTask(chapters.get(position).getTask());
                // Rebuilds at once rather than waiting for a task event.
                showChapters();
            }
        });
        recyclerView.setAdapter(adapter);
        MessageBus.getInstance().sendMessage(MessageType.tertiaryType, downloadObserver);
        showChapters();
    }

    @Override
    public void onDestroyView() {
        MessageBus.getInstance().postMessage(MessageType.tertiaryType, downloadObserver);
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        showChapters();
    }

    /**
     * View.post queues the rebuild on the UI thread, whatever thread reported the event; once the
     * view is gone, getView() is null and the event is dropped.
     */
    private void refreshLater() {
        View view = getView();
        if (view != null) {
            view.post(this::showChapters);
        }
    }

    private void showChapters() {
        // Null until onViewCreated has run, so an earlier call does nothing.
        if (stateView == null) {
            return;
        }
        IDownloadMgr mgr = RecentDataManager.getDownloadManager();
        List<ChapterItem> items = new ArrayList<>();
        List<DownloadTask> tasks = mgr.getDownloadingTasks();
        // A null task list counts as empty, and a task whose chapter the manager can't find is
        // left out; three tasks with one unknown chapter give two rows.
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            ChapterBean chapter = mgr.getChapterOfTask(tasks.get(i));
            if (chapter != null) {
                items.add(new ChapterItem(chapter, tasks.get(i)));
            }
        }
        adapter.setChapters(items);
        // No rows, whether because there are no tasks or no known chapters, shows the no-data
        // state.
        if (items.isEmpty()) {
            stateView.showNoData();
        } else {
            stateView.hideState();
        }
    }
}
