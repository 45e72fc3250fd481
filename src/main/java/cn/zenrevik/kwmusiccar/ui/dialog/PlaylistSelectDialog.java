/*
 * Lets the user pick one target playlist, leaving out the excluded name and the default lists. The
 * constructor builds the row states and the adapter before onCreate, so the base dialog attaches
 * the list when it is created. Tapping a row toggles a single selection, and the confirm button
 * reports the chosen name to the listener and closes the dialog. Detaching from the window clears
 * the selection.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.kwmusixxxxx.R;

import app.manager.ServiceHub;

import recycler.BaseAdapter;

import style.ButtonStyler;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSelectDialog extends BaseListDialog {
    private MusicList selectedList;
    private PlaylistSelectAdapter adapter2;
    private TextView confirmButton;
    private String excludedName;
    private OnPlaylistSelectedListener listener2;
    private List<MusicListState> items;

    public PlaylistSelectDialog(Context context, String excludedName, OnPlaylistSelectedListener listener) {
        // A null title and a width of 0 select the base default width, so only the height is
        // computed here.
        super(context, null, 0, computeHeight(context));
        this.excludedName = excludedName;
        this.listener2 = listener;
        // Must run before setupAdapter, whose click listener and setItems call both read items.
        loadPlaylists();
        setupAdapter();
    }

    public interface OnPlaylistSelectedListener {
        void onSelected(String playlistName);
    }

    /**
     * Returns the y500 dimension capped at 80% of the screen height. For example, with 600 px and
     * a 720 px screen the cap is 576, so 576 is returned. A screen height of 0 or less leaves the
     * dimension uncapped.
     */
    private static int computeHeight(Context context) {
        int full = DimensionUtils.getDimensionPixelSize2(context, R.dimen.y500);
        // 屏幕高度80%作为上限
        int screenHeight = DeviceUtils.screenHeight;
        if (screenHeight > 0) {
            int max = screenHeight * 4 / 5;
            if (full > max) full = max;
        }
        return full;
    }

    private void loadPlaylists() {
        items = new ArrayList<>();
        List<MusicList> all = ServiceHub.getListMgr().getAllMusicLists();
        for (MusicList list : all) {
            // Skips the list named excludedName and both default list types.
            if (list.getName().equals(excludedName)) continue;
            if (list.getListType() == ListType.LIST_DEFAULT || list.getListType() == ListType.LIST_PC_DEFAULT) {
                continue;
            }
            MusicListState item = new MusicListState();
            item.musicList = list;
            items.add(item);
        }
    }

    private void setupAdapter() {
        adapter2 = new PlaylistSelectAdapter(getContext());
        adapter2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapt, int position) {
                // Tapping an unselected row clears every flag and selects that row, and tapping
                // the selected row clears the choice, so at most one row is ever selected.
                if (!items.get(position).getFlag()) {
                    for (MusicListState item : items) {
                        item.setFlag(false);
                    }
                    items.get(position).setFlag(true);
                    selectedList = items.get(position).musicList;
                } else {
                    items.get(position).setFlag(false);
                    selectedList = null;
                }
                adapter2.notifyDataSetChanged();
            }
        });
        // Called before onCreate, so the adapter is only stored here, and the setItems call below
        // fills it before onCreate checks its count.
        setListAdapter(adapter2);
        if (items != null) {
            adapter2.setItems(items);
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButtonStyler.applyStyle(contentView.findViewById(R.id.btn_positive_layout));
        confirmButton = contentView.findViewById(R.id.btn_positive);
        // Replaces the base listener, so with nothing selected a tap does nothing and the dialog
        // stays open.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == selectedList) return;
                PlaylistSelectDialog.this.notifySelected();
                PlaylistSelectDialog.this.dismiss();
            }
        });
    }

    private void notifySelected() {
        if (null == selectedList) return;
        if (null != listener2) {
            listener2.onSelected(selectedList.getName());
        }
    }

    /**
     * Clearing the flags and the selection means a reopened instance starts with no row chosen.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (MusicListState item : items) {
            item.setFlag(false);
        }
        selectedList = null;
    }
}
