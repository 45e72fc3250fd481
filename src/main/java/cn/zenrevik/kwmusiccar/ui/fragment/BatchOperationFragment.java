/*
 * Shows the songs of one music list as selectable rows, so the user can add several songs at once
 * to another playlist or delete them. The "type" and "pos" arguments pick which list loadMusicList
 * fetches, and reloadListItems turns that list into rows held in listItems. Taps, select-all and
 * the dialogs update listItems' selected flags and the selectedMusics list together, and
 * updateSelectionCount mirrors them in the header. A music-list event listener, attached in
 * onViewCreated after the first load and detached in onDestroyView, patches the rows when songs
 * are loaded, or reloads them when a matching list is added.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import event.EventBus;
import event.EventType;
import app.log.LogReporter;
import app.manager.ServiceHub;

import navigation.BundleUtils;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicSelectAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.PlaylistSelectDialog;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import decoration.SpaceItemDecoration;
import player.listener.EmptyMusicListener;
import musiclist.ListTypeUtils;
import recycler.BaseAdapter;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the StateView retry listener as well, but onRetry does nothing, so the empty view
 * offers no reload.
 */
public class BatchOperationFragment extends BaseKuwoFragment implements StateView.RetryListener {
    private RecyclerView recyclerView = null;
    private MusicSelectAdapter musicAdapter;
    /**
     * Songs currently ticked, kept in step with each row's selected flag; the add and delete
     * actions work on a copy of it from getSelectedMusics.
     */
    private final List<Music> selectedMusics = new ArrayList<>();
    private ImageView selectAllButton;
    /**
     * Rows shown by the adapter, one per visible song of musicList, in list order; adapter
     * positions index straight into this list.
     */
    private final List<MusicSelectAdapter.MusicSelectItem> listItems = new ArrayList<>();
    /**
     * Read from the "type" argument and checked in loadMusicList, initViews, deleteSelectedMusics,
     * showDeleteConfirmDialog and the listener's isCurrentList.
     */
    private int fragmentType;
    private MusicList musicList;
    /**
     * Read from the "pos" argument; used only for types 13, 18 and 19 as an index into the
     * user-created, path or artist lists.
     */
    private int listPosition;
    private ImageView addButton;
    private ImageView deleteButton;
    private TextView selectAllText;
    private TextView selectCountText;
    private View backButton;
    private View topTitleLayout;
    protected StateView stateHelper = null;
    /**
     * Handles the add, delete and both select-all views; add and delete show a toast instead of
     * acting when nothing is selected.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_add:
                    // Adding needs a target, so the loop looks for at least one list whose type is
                    // not favorite, default or PC default; the dialog opens only if one is found.
                    if (getSelectedMusics().size() > 0) {
                        boolean hasList = false;
                        List<MusicList> musicLists = ServiceHub.getListMgr().getAllMusicLists();
                        for (MusicList entry : musicLists) {
                            if (entry != null
                                    && entry.getType() != ListType.LIST_MY_FAVORITE
                                    && entry.getType() != ListType.LIST_DEFAULT
                                    && entry.getType() != ListType.LIST_PC_DEFAULT) {
                                hasList = true;
                                break;
                            }
                        }
                        if (hasList) {
                            showAddToPlaylistDialog();
                        } else {
                            ToastUtils.postToastForced(getString(R.string.no_create_songlist));
                        }
                    } else {
                        ToastUtils.postToastForced(getString(R.string.no_selct_music));
                    }

                    break;
                case R.id.btn_delete:
                    if (getSelectedMusics().size() > 0) {
                        showDeleteConfirmDialog();
                    } else {
                        ToastUtils.postToastForced(getString(R.string.no_selct_music));
                    }
                    break;
                case R.id.selectAll:
                case R.id.tvSelectAll:
                    // The button's selected state acts as the select-all toggle: a selected button
                    // clears every row, an unselected one ticks them all.
                    if (selectAllButton.isSelected()) {
                        selectAllButton.setSelected(false);
                        clearSelection();
                    } else {
                        selectAllButton.setSelected(true);
                        selectAllMusics();
                    }
                    break;
                default:
            }
        }
    };
    /**
     * Keeps the rows current while the screen is open; it reacts only to events whose list name
     * passes isCurrentList.
     */
    private final EmptyMusicListener playListListener = new EmptyMusicListener() {

        // Events for the "local.all" list also concern the path and artist views (types 18 and 19).
        private boolean isCurrentList(String name){
            // A null musicList or a null or empty name becomes "", and an empty current name
            // matches every event, so a screen with no resolved list reacts to all lists.
            String currentListName = musicList == null ? "" : musicList.getName();
            if (currentListName == null) {
                currentListName = "";
            }
            if (TextUtils.isEmpty(currentListName) || currentListName.equals(name)) {
                return true;
            }
            if (fragmentType == 18
                    || fragmentType == 19) {
                return "local.all".equalsIgnoreCase(name);
            }
            return false;
        }

        @Override
        public void onPlaylistLoaded(String name, List<Music> notExistMusics, List<Music> existMusics) {
            super.onPlaylistLoaded(name, notExistMusics, existMusics);
            // Events for other lists are ignored after the base handler has run.
            if (!isCurrentList(name)) {
                return;
            }
            boolean needRefresh = false;
            // Rows whose song appears in notExistMusics are removed through the iterator, which
            // allows removal mid-loop, and the song is dropped from the selection too, so the
            // count cannot include a song with no row.
            if(notExistMusics != null && !notExistMusics.isEmpty()){
                Iterator<MusicSelectAdapter.MusicSelectItem> iterator = listItems.iterator();
                while (iterator.hasNext()){
                    MusicSelectAdapter.MusicSelectItem item = iterator.next();
                    if (item == null) {
                        continue;
                    }
                    for(Music m : notExistMusics){
                        if(m != null && m.equals(item.getMusic())){
                            iterator.remove();
                            if (item.getMusic() != null) {
                                selectedMusics.remove(item.getMusic());
                            }
                            needRefresh = true;
                            break;
                        }
                    }
                }
            }
            if (existMusics != null && !existMusics.isEmpty()) {
                // Walking existMusics backwards while inserting at index 0 keeps their order at
                // the top: for [A, B], B goes in first, then A ahead of it, giving [A, B, ...].
                // Null and hidden songs are skipped as in reloadListItems.
                for (int i = existMusics.size() - 1; i >= 0; i--) {
                    Music music = existMusics.get(i);
                    if (music == null || music.isHidden()) {
                        continue;
                    }
                    MusicSelectAdapter.MusicSelectItem item = new MusicSelectAdapter.MusicSelectItem();
                    item.setMusic(music);
                    listItems.add(0, item);
                    needRefresh = true;
                }
            }
            // The adapter is handed the rows again and the count and empty view refreshed only
            // when some row was removed or added.
            if (needRefresh) {
                musicAdapter.setItems(listItems);
                refreshEmptyState();
            }
        }

        @Override
        public void onPlaylistAdded(String displayName) {
            super.onPlaylistAdded(displayName);
            if (isCurrentList(displayName)) {
                reloadListItems();
            }

        }

        @Override
        public void onPlaylistShared(String name) {
        }
    };


    /**
     * The layout is chosen once, when the fragment is constructed, from portrait mode at that
     * moment; a later rotation does not switch it here.
     */
    public BatchOperationFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.layout_batch_operation_vertical);
        } else {
            setRootLayoutRes(R.layout.layout_batch_operation);
        }
    }

    /**
     * Called from the playlist picker with the chosen list name. getSelectedMusics returns a fresh
     * copy, so trimming it leaves the selection untouched; with 620 selected, subList(500,
     * 620).clear() keeps the first 500, and the toast uses the limit message formatted with 500.
     */
    private void addSelectedToPlaylist(String listName) {
        List<Music> musics = getSelectedMusics();
        String tips = getString(R.string.add_cloud_success);
        if (musics.size() > 500) {
            musics.subList(500, musics.size()).clear();
            tips = StringUtils.format(getString(R.string.add_cloud_limit_num), 500);
        }
        ServiceHub.getListMgr().insertMusics(listName, musics);
        // The operation is logged against the list object looked up by the target name, after the
        // insert.
        LogReporter.reportMusicOperations(MusicOperationLog.OperationType.AddTo, musics, ServiceHub.getListMgr().getMusicListByName(listName), -1);
        ToastUtils.postToastForced(tips);
        // The selection is cleared once the songs have been added, so a second tap on add needs a
        // new selection.
        clearSelection();
    }

    private void clearSelection() {
        for (MusicSelectAdapter.MusicSelectItem item : listItems) {
            item.setSelected(false);
        }
        selectedMusics.clear();
        updateSelectionCount();
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Which list-manager calls run depends on the screen type and the list kind; nothing here
     * changes listItems, so the rows change only if the listener later gets an event for this
     * list.
     */
    private void deleteSelectedMusics() {
        if (musicList == null) {
            return;
        }
        List<Music> musics = getSelectedMusics();
        String name = musicList.getName();
        // For types 15, 18 and 19 the songs go to the local scanner with the list and its type,
        // then are removed from both the "download.finish" and "local.all" lists, with no
        // operation log.
        if (fragmentType == 15 || fragmentType == 18 || fragmentType == 19) {
            LocalMusicScanner.getInstance().addMusics(musicList, musics, musicList.getType());
            ServiceHub.getListMgr().removeMusics("download.finish", musics);
            ServiceHub.getListMgr().removeMusics("local.all", musics);
        } else if (ListTypeUtils.isLocalMusicList(musicList)) {
            ServiceHub.getListMgr().removeMusics(name, musics);
            MainService.getDownloadProxy().deleteDownloads(musics);
            if (fragmentType == 12) {
                LocalMusicScanner.getInstance().addMusics(musicList, musics, musicList.getType());
            }
            LogReporter.reportMusicOperations(MusicOperationLog.OperationType.Delete, musics, ServiceHub.getListMgr().getMusicListByName(name), -1);
        }else {
            ServiceHub.getListMgr().removeMusics(musicList.getName(), musics);
            LogReporter.reportMusicOperations(MusicOperationLog.OperationType.Remove_From, musics, ServiceHub.getListMgr().getMusicListByName(musicList.getName()), -1);
        }
        ToastUtils.postToastForced("删除成功");
    }

    /**
     * Returns a new list every time, so callers may trim or change it without touching the field;
     * an empty selection gives an empty list, never null.
     */
    private List<Music> getSelectedMusics() {
        List<Music> selectedMusics = new ArrayList<>();
        if (this.selectedMusics != null && this.selectedMusics.size() != 0) {
            selectedMusics.addAll(this.selectedMusics);
        }
        return selectedMusics;
    }

    /**
     * Picks musicList by fragmentType. Types 1, 20 and 21 take the first list of their recent-play
     * type and leave musicList unchanged when none exists; 12, 15 and 16 look a list up by fixed
     * name.
     */
    private void loadMusicList() {
        switch (fragmentType) {
            case 1:
                List<MusicList> recentPlayLists = new ArrayList<>(ServiceHub.getListMgr().getMusicListsOfType(ListType.LIST_RECENTLY_PLAY));
                if (recentPlayLists.size() > 0) {
                    musicList = recentPlayLists.get(0);
                }
                break;
            case 12:
                musicList = ServiceHub.getListMgr().getMusicListByName("download.finish");
                break;
            case 13:
                // Types 13, 18 and 19 index their collection with listPosition and set musicList
                // to null when the collection is null or too short, e.g. pos 3 with three lists.
                List<MusicList> playlists = (List<MusicList>) ServiceHub.getListMgr().getMusicListsOfType(ListType.LIST_USER_CREATE);
                musicList = playlists != null && playlists.size() > listPosition ? playlists.get(listPosition) : null;
                break;
            case 15:
                musicList = ServiceHub.getListMgr().getMusicListByName("local.all");
                break;
            case 18: {
                List<MusicListMem> pathLists = LocalMusicScanner.getInstance().getPathLists();
                if (pathLists != null && pathLists.size() > listPosition) {
                    musicList = pathLists.get(listPosition);
                } else {
                    musicList = null;
                }
                break;
            }
            case 19: {
                List<MusicListMem> artistLists = LocalMusicScanner.getInstance().getArtistLists();
                if (artistLists != null && artistLists.size() > listPosition) {
                    musicList = artistLists.get(listPosition);
                } else {
                    musicList = null;
                }
                break;
            }
            case 16:
                musicList = ServiceHub.getListMgr().getMusicListByName("我喜欢听");
                break;
            case 20:
                List<MusicList> vinylLists = new ArrayList<>(ServiceHub.getListMgr().getMusicListsOfType(ListType.LIST_RECENTLY_PLAY_VINYL));
                if (vinylLists.size() > 0) {
                    musicList = vinylLists.get(0);
                }
                break;
            case 21:
                List<MusicList> recentPlay51Lists = new ArrayList<>(ServiceHub.getListMgr().getMusicListsOfType(ListType.LIST_RECENTLY_PLAY_51));
                if (recentPlay51Lists.size() > 0) {
                    musicList = recentPlay51Lists.get(0);
                }
                break;
        }
    }

    /**
     * Must run before reloadListItems, because it reads the arguments that loadMusicList needs and
     * creates musicAdapter, which reload uses.
     */
    private void initViews(View view) {
        stateHelper = new StateView(view, this);
        // Missing "type" or "pos" arguments default to 0; type 0 matches no case in loadMusicList,
        // leaving musicList null and the list empty.
        fragmentType = BundleUtils.getInt(getArguments(), "type", 0);
        listPosition = BundleUtils.getInt(getArguments(), "pos", 0);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A single-column grid with one spacing decoration, so rows stack vertically with a fixed
        // gap.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        SpaceItemDecoration decoration = new SpaceItemDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        musicAdapter = new MusicSelectAdapter(getContext());
        recyclerView.setAdapter(musicAdapter);
        backButton = view.findViewById(R.id.tv_icon_back);
        backButton.setOnClickListener(BatchOperationFragment::navigateBack);
        selectAllButton = view.findViewById(R.id.selectAll);
        topTitleLayout = view.findViewById(R.id.top_title_layout);
        selectAllButton.setOnClickListener(actionClickListener);
        selectAllText = view.findViewById(R.id.tvSelectAll);
        selectAllText.setOnClickListener(actionClickListener);
        musicAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Toggles one row and the selectedMusics entry together, then refreshes the count
                // and redraws every row.
                MusicSelectAdapter.MusicSelectItem musicSelectItem = listItems.get(position);
                if (musicSelectItem.isSelected()) {
                    selectedMusics.remove(musicSelectItem.getMusic());
                    musicSelectItem.setSelected(false);
                } else {
                    selectedMusics.add(musicSelectItem.getMusic());
                    musicSelectItem.setSelected(true);
                }
                updateSelectionCount();
                musicAdapter.notifyDataSetChanged();
            }
        });
        selectCountText = view.findViewById(R.id.selectPercent);
        addButton = view.findViewById(R.id.btn_add);
        // Types 15, 18, 19, 20 and 21 hide the add button, so only delete is offered on those
        // screens.
        switch (fragmentType) {
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
                addButton.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        deleteButton = view.findViewById(R.id.btn_delete);
        addButton.setOnClickListener(actionClickListener);
        deleteButton.setOnClickListener(actionClickListener);
        // Applies the current skin once the views exist, passing deep mode as the flag
        // onUserVisibleChanged switches on.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * A static method reference so it can serve directly as the back button's click listener.
     */
    private static void navigateBack(View view) {
        Navigation.findNavController(view).navigateUp();
    }

    /**
     * Shows "selected/total", e.g. 3 of 10 rows gives "3/10", and marks select-all only when the
     * two counts are equal; an empty list gives 0/0 and therefore a selected select-all button.
     */
    private void updateSelectionCount() {
        if (selectCountText == null || selectAllButton == null) {
            return;
        }
        long selected = selectedMusics.size();
        long totalCount = listItems.size();
        String selectedAndTotalCount = selected + "/" + totalCount;
        selectCountText.setText("已选" + selectedAndTotalCount + "首歌曲");
        if (selected == totalCount) {
            selectAllButton.setSelected(true);
        } else {
            selectAllButton.setSelected(false);
        }
    }

    /**
     * The title bar is hidden with the no-data state when there are no rows, and shown again with
     * the state view hidden otherwise.
     */
    private void refreshEmptyState() {
        if (topTitleLayout == null) {
            return;
        }
        updateSelectionCount();
        if (listItems.isEmpty()) {
            stateHelper.showNoData();
            topTitleLayout.setVisibility(View.GONE);
        } else {
            stateHelper.hideState();
            topTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selection is rebuilt from scratch so a song already ticked is not added twice; rows with
     * a null song are flagged but not counted.
     */
    private void selectAllMusics() {
        selectedMusics.clear();
        for (MusicSelectAdapter.MusicSelectItem item : listItems) {
            item.setSelected(true);
            if (item.getMusic() != null) {
                selectedMusics.add(item.getMusic());
            }
        }
        updateSelectionCount();
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing opens when musicList is null. The current list name goes to the dialog, and the
     * picked list name is passed back to addSelectedToPlaylist.
     */
    private void showAddToPlaylistDialog() {
        if (musicList != null) {
            String currentListName = musicList.getName();
            DialogUtils.showCallbackDialog(getContext(), currentListName, new PlaylistSelectDialog.OnPlaylistSelectedListener() {
                @Override
                public void onSelected(String listName) {
                    addSelectedToPlaylist(listName);
                }
            });
        }
    }

    /**
     * The message depends on the screen type; type 13 with no list logs a warning and returns
     * without a dialog.
     */
    private void showDeleteConfirmDialog() {

        String confirmMessage;
        switch (fragmentType) {
            case 1:
                confirmMessage = "您将要删除所选歌曲的最近播放记录";
                break;
            case 13:
                if (musicList == null) {
                    KwLog.logWarn("BatchOperationFragment", " musicList is null, do nothing");
                    return;
                } else {
                    confirmMessage = "您将要把所选歌曲从" + musicList.getName() + "中移除";
                }
                break;
            case 15:
            case 18:
            case 19:
                confirmMessage = "您将要删除所选歌曲的本地文件";
                break;
            default:
                confirmMessage = "您将要删除所选歌曲";
                break;
        }
        DialogUtils.showAlertDialogTwo(getContext(), "提  示", confirmMessage, "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // The selection is checked again on confirm, and the dialog is dismissed
                        // whether or not anything was deleted.
                        if (selectedMusics != null && selectedMusics.size() > 0) {
                            deleteSelectedMusics();
                        } else {
                            ToastUtils.postToastForced(getString(R.string.no_selct_music));
                        }
                        dialogInterface.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the screen from the list manager: rows and selection are cleared first, so a reload
     * always leaves nothing selected until onViewCreated or the user selects again.
     */
    private void reloadListItems() {
        this.listItems.clear();
        this.selectedMusics.clear();
        loadMusicList();

        if (musicList != null) {
            List<Music> musics = musicList.getMusics();
            // Null and hidden songs are removed through the iterator from the list that getMusics
            // returned, so they get no row.
            Iterator<Music> iterator = musics.iterator();
            while (iterator.hasNext()){
                Music music = iterator.next();
                if (music == null || music.isHidden()) {
                    iterator.remove();
                    continue;
                }
                MusicSelectAdapter.MusicSelectItem item = new MusicSelectAdapter.MusicSelectItem();
                item.setMusic(music);
                this.listItems.add(item);
            }
        }
        // Runs even when musicList is null, so the adapter then receives the emptied row list and
        // the no-data state is shown.
        musicAdapter.setItems(listItems);

        refreshEmptyState();
    }

    @Override
    protected void onUserVisibleChanged(boolean userVisible) {
        super.onUserVisibleChanged(userVisible);
        if (userVisible) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), selectAllText, selectCountText, backButton);
            ViewUtils2.setImageResource(R.drawable.batch_add_deep, addButton);
            ViewUtils2.setImageResource(R.drawable.batch_delete_deep, deleteButton);
            ViewUtils2.setSelectorResource(R.drawable.select_batch_operation_deep_selector, selectAllButton);
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), selectAllText, selectCountText, backButton);
            ViewUtils2.setImageResource(R.drawable.batch_add, addButton);
            ViewUtils2.setImageResource(R.drawable.batch_delete, deleteButton);
            ViewUtils2.setSelectorResource(R.drawable.select_batch_operation_selector, selectAllButton);
        }

        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
        if (stateHelper != null) {
            stateHelper.refreshColors();
        }

        // The new mode is also reported to the deep-mode preference, with this fragment as the
        // source.
        ServiceLocator.configHolder.getDeepModePref().onDeepModeChanged(this, userVisible);

    }

    @Override
    public void onRetry() {

    }

    /**
     * Detaching here pairs with the attach in onViewCreated, so events stop before the views the
     * listener updates are gone.
     */
    @Override
    public void onDestroyView() {
        EventBus.getInstance().detach(EventType.MUSIC_LIST, playListListener);

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        reloadListItems();
        selectAllButton.setSelected(true);
        selectAllMusics();
        EventBus.getInstance().attach(EventType.MUSIC_LIST, playListListener);
    }
}
