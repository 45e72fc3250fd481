/*
 * Shows the user's song lists in the shared item_radio_audio card with its play icon hidden, each
 * name followed by the song count in brackets, plus the list's cover. setData copies the lists
 * into the adapter's own. setItemSize fixes the width and height of every card, applied at bind
 * only when both are positive; otherwise the card keeps the size it has.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * The user's song lists as cards: cover, name and song count; a tap (handled by the page) opens
 * the list. setItemSize fixes the card size of the grid.
 */
public class MyMusicListAdapter extends BaseAdapter {
    /**
     * An own copy, refilled by setData.
     */
    private final List<MusicList> lists = new ArrayList<>();
    private int itemWidth;
    private int itemHeight;

    public MyMusicListAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<MusicList> data) {
        lists.clear();
        lists.addAll(data);
        notifyDataSetChanged();
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        // Rebinds every card so the new size reaches those already shown.
        notifyDataSetChanged();
    }

    @Override
    public MusicList getItem(int position) {
        return lists.get(position);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicList list = getItem(position);
        // Example: setItemSize(200, 240) makes each card 200 by 240 pixels; setItemSize(0, 240)
        // leaves the card's size as it is.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            holder.itemView.setLayoutParams(lp);
        }
        TextView name = holder.itemView.findViewById(R.id.tv_item_name);
        // Example: a list shown as "Favorites" with 12 songs reads "Favorites (12)".
        name.setText(list.getShowName() + " (" + list.size() + ")");
        // Read at each bind, so a deep-mode switch shows on the next rebind.
        name.setTextColor(SkinManager.getInstance().getSkinColor(SkinManager.getInstance().isDeepMode()
                ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        // The shared card layout has a play icon that these cards do not use.
        holder.itemView.findViewById(R.id.iv_play1).setVisibility(View.GONE);
        ImageLoader.with(fragment).load(list.getImageUrl())
                .into((ImageView) holder.itemView.findViewById(R.id.iv_item_cover));
    }
}
