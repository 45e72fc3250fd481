/*
 * Lists local music sources in a single-column grid, built from the scanner's path lists with
 * unnamed entries dropped. reloadList is the single refresh path: it runs on view creation, resume
 * and retry, on playlist add, rename, remove and share events, on a playlist-load event that
 * carries no lists, and on the LOCAL_LIST_REFRESH event. Each run replaces the adapter contents
 * and switches the state view between empty and content. Event-bus subscriptions begin in
 * onViewCreated and end in onDestroyView. Tapping a row opens either a path browser or a music
 * list page, chosen by list type and title.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalPathAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import event.EventType;

import events.EventKeys;

import listener.PlaylistEventListener;
import listener.RefreshListener;

import skin.SkinManager;

/**
 * Serves as its own playlist listener, state-view retry handler and callback state listener;
 * recyclerView, adapter and stateView are assigned only in onViewCreated, so methods that use them
 * need the view to exist.
 */
public class LocalFragment extends LazyLoadFragment implements PlaylistEventListener, StateView.RetryListener, StateListener {

    private RecyclerView recyclerView;
    private LocalPathAdapter adapter = null;
    private StateView stateView;

    public LocalFragment() {
        setContentLayoutRes(R.layout.layout_content_local);
    }

    /**
     * Rebinds every row after the base class handles the change; onViewCreated also calls this at
     * its end, once the adapter exists.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaylistLoaded(String playlistName, List<Music> success, List<Music> fail) {
        // Only a load event with both lists null triggers a reload; events carrying results, even
        // empty lists, are ignored here.
        if (success == null && fail == null) {
            reloadList();
        }
    }

    @Override
    public void onStart2() {
        // Binds this fragment through CallbackUtil on each start.
        CallbackUtil.bind(this);
    }

    /**
     * Copies the scanner's current path lists, skipping any with an empty name, gives the copy to
     * the adapter, then shows the empty view if nothing is left. For example, three lists with one
     * blank name give two rows and the content view.
     */
    private void reloadList() {
        ArrayList<MusicList> paths = new ArrayList<>();
        for (MusicList musicList : LocalMusicScanner.getInstance().getPathLists()) {
            if (StringUtils.isNotEmpty(musicList.getName()))
                paths.add(musicList);
        }
        adapter.setPaths(paths);
        if (paths.size() <= 0)
            stateView.showEmpty();
        else
            stateView.showContent();
    }

    @Override
    public void onPlaylistRenamed(String oldName, String newName) {
        reloadList();
    }

    @Override
    public void onPlaylistRemoved(String playlistName) {
        reloadList();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        reloadList();
    }

    @Override
    public void onRetry() {
        // The loading view shows first; reloadList then runs synchronously and replaces it with
        // the empty or content view.
        stateView.showLoading();
        reloadList();
    }

    @Override
    public void onPlaylistCleared() {
    }

    @Override
    public void onPlaylistAdded(String playlistName) {
        reloadList();
    }

    @Override
    public void onPlaylistShared(String playlistName) {
        reloadList();
    }

    @Override
    public void onPlaylistSaved() {
    }

    @Override
    public void onPlaylistSync() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same keys and listener objects as the registration in onViewCreated;
        // reloadListener is a final field, so the exact registered instance is removed.
        EventBus.getInstance().unregister(EventType.PLAYLIST, this);
        EventBus.getInstance().unregister(EventKeys.LOCAL_LIST_REFRESH, reloadListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscriptions start with the view here and end in onDestroyView.
        EventBus.getInstance().register(EventType.PLAYLIST, this);
        EventBus.getInstance().register(EventKeys.LOCAL_LIST_REFRESH, reloadListener);
        recyclerView = view.findViewById(R.id.rv_content);
        stateView = new StateView(view, this);

        // A span count of 1 gives a single vertical column.
        KwGridLayoutManager manager = new KwGridLayoutManager(this.getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        onRecyclerViewCreated((recyclerView));

        adapter = new LocalPathAdapter(this.getContext());
        // Row spacing is the x1 dimension, truncated to whole pixels by the int cast.
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.addItemDecoration(spaceDecoration);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwards scroll state to the listener supplied by the parent, if any;
                // LocalHomeFragment uses it to hide its mini player while a list moves.
                if (visibleListener != null)
                    visibleListener.onScrollStateChanged(newState);
            }
        });
        // The first fill runs once the adapter is attached, so the state view reflects the
        // scanner's current lists right away.
        reloadList();
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter base, int position) {
                if (base instanceof LocalPathAdapter) {
                    MusicList musicList = ((LocalPathAdapter) base).getItem(position);
                    // The tapped list's title becomes the page name and is appended as a child of
                    // this page's statistics source type.
                    pageName = SourceType.makeNoEmptyStr(musicList.getTitle());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName);
                    // Disk-type lists open PathListFragment with their path, except the entry
                    // whose title equals the string LocalHomeFragment puts on its title bar. That
                    // entry and every other list type open LocalMusicListFragment with the tapped
                    // position and clearMusicTag set to true.
                    if (musicList.getType() == ListType.LIST_LOCAL_DISK && !musicList.getTitle().equals("\u672c\u5730\u97f3\u4e50")) {
                        FragmentNavigator.navigate(PathListFragment.class, BundleUtils.create()
                                .setName(pageName)
                                .setSourceType(sourceType)
                                .put("type", 18)
                                .put("title", pageName)
                                .put("path", musicList.getPath()).build());
                    } else {
                        FragmentNavigator.navigate(LocalMusicListFragment.class, BundleUtils.create()
                                .setName(pageName)
                                .setSourceType(sourceType)
                                .put("type", 18)
                                .put("pos", position)
                                .put("title", pageName)
                                .put("clearMusicTag", Boolean.TRUE).build());
                    }
                }
            }
        });
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }


    @Override
    public String getPageCode() {
        return "LocalSRCTab";
    }

    /**
     * Kept in a final field so the instance registered for LOCAL_LIST_REFRESH is the same one
     * unregistered in onDestroyView.
     */
    private final RefreshListener reloadListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            reloadList();
        }
    };
}
