/*
 * Binds MusicSelectItem rows, each pairing a song with a selected flag, to item_music_select:
 * name, artist and a checkbox mirroring the flag. The adapter keeps the caller's list itself
 * rather than a copy, so a flipped flag shows once the caller notifies a change. Text colors come
 * from the current skin at each bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * The songs of a batch operation, each with its selection mark; a tap (handled by the page)
 * toggles it.
 */
public class MusicSelectAdapter extends BaseAdapter {
    /**
     * Starts empty, so getItemCount is 0 before setItems.
     */
    private List<MusicSelectItem> items = new ArrayList<>();

    public MusicSelectAdapter(Context context) {
        super(context);
    }

    public void setItems(List<MusicSelectItem> items) {
        // The caller's list is kept, not copied, and must not be null, since getItemCount reads
        // its size.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public MusicSelectItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicSelectItem item = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.getMusic().name);
        ((TextView) holder.itemView.findViewById(R.id.tv_artist)).setText(item.getMusic().artist);
        ((CheckBox) holder.itemView.findViewById(R.id.cb_select)).setChecked(item.isSelected());
        // Read at each bind, so a skin switch takes effect when the rows are rebound.
        boolean deep = SkinManager.getInstance().isDeepMode();
        // Deep mode uses deep_text_c1 for the name; otherwise shallow_text, which differs from the
        // c1 pattern the artist color follows.
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(deep ? R.color.deep_text_c1 : R.color.shallow_text), holder.itemView.findViewById(R.id.tv_name));
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2), holder.itemView.findViewById(R.id.tv_artist));
    }

    /**
     * Plain holder of one song and its mark; selected starts false.
     */
    public static class MusicSelectItem {
        private Music music;
        private boolean selected;

        public Music getMusic() {
            return music;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
