/*
 * Holds a mixed list of songs or chapters under the current type and binds each entry to
 * item_playlist. updateData replaces the contents and the type. getItem and getChapter return the
 * entry at a position only when it has that class, so a row falls back to empty text when neither
 * matches. Whether a row is playing is looked up at bind time: from the player's current index for
 * type 1, and from TingShuPlayHelper's play position otherwise. That row's name takes the playing
 * color. Deletion is left to the OnDeleteListener, which gets the row's current adapter position.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * The play queue of the player: songs (type 1) or audiobook chapters (type 4). The row of the
 * one playing is highlighted; a song row has a delete button.
 */
public class PlaylistAdapter extends BaseAdapter {
    public interface OnDeleteListener {
        void onDelete(PlaylistAdapter adapter, int position);
    }

    /**
     * Object list, so one adapter can hold Music or ChapterBean entries; the type field, not the
     * entries, picks the playing rule.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Starts at 1, so a fresh adapter treats its rows as songs.
     */
    private int type = 1;
    private boolean darkTheme;
    private OnDeleteListener onDeleteListener;

    public PlaylistAdapter(Context context) {
        super(context);
    }

    public PlaylistAdapter(Context context, boolean darkTheme) {
        super(context);
        this.darkTheme = darkTheme;
    }

    public int getType() {
        return type;
    }

    /** Shows items of the type (1 songs, 4 chapters). */
    public void updateData(int type, List<?> data) {
        this.type = type;
        items.clear();
        // A null list clears the rows but still sets the type.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setMusicList(MusicList list) {
        // A null MusicList empties the queue as type 1.
        updateData(1, list == null ? null : list.getMusics());
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        // Rebinds every row so the names take the new theme color.
        notifyDataSetChanged();
    }

    public void setDarkMode(boolean darkMode) {
        setDarkTheme(darkMode);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }

    /** The song at the position; null for a chapter row. */
    @Override
    public Music getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        Object item = position >= 0 && position < items.size() ? items.get(position) : null;
        return item instanceof Music ? (Music) item : null;
    }

    public ChapterBean getChapter(int position) {
        Object item = position >= 0 && position < items.size() ? items.get(position) : null;
        return item instanceof ChapterBean ? (ChapterBean) item : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        TextView artist = holder.itemView.findViewById(R.id.tv_artist);
        View delete = holder.itemView.findViewById(R.id.iv_delete);
        Music music = getItem(position);
        ChapterBean chapter = getChapter(position);
        // Example: with type 1 and current index 3, row 3 is highlighted; with type 4, a row is
        // highlighted only when it holds a chapter at the play position.
        boolean playing = type == 1 ? position == ServiceHub.getPlayerEvents().getCurrentIndex()
                : chapter != null && position == TingShuPlayHelper.getInstance().getPlayPosition();
        // A row that holds neither a song nor a chapter shows an empty name.
        name.setText(music != null ? music.name : chapter != null ? chapter.mName : "");
        artist.setText(music != null ? music.artist : "");
        // The playing color takes precedence over the theme color.
        int color = playing ? R.color.player_playing_text
                : (darkTheme ? R.color.white_default : R.color.black_default);
        name.setTextColor(SkinManager.getInstance().getSkinColor(color));
        // Shown only for type 1 and only once a listener is set; a listener set later shows the
        // button after the next rebind.
        delete.setVisibility(type == 1 && onDeleteListener != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            // Read at tap time rather than captured at bind, so it follows moved rows; -1, the
            // no-position value for a row already gone, is ignored.
            int pos = holder.getAdapterPosition();
            if (onDeleteListener != null && pos >= 0) {
                onDeleteListener.onDelete(PlaylistAdapter.this, pos);
            }
        });
    }
}
