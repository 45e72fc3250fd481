/*
 * Adapts chart items for a grid in a fragment. setData copies the given list, and getItemCount
 * caps the count at spanCount when that is positive. Each bound row shows name, cover and a skin
 * text color chosen by deep mode. The play icon is visible only in style 1, drawn as pause for the
 * row equal to playingPosition and as play otherwise. A tap on it goes to the ItemClickListener
 * with the bound position; the adapter never moves playingPosition itself, which the caller sets
 * through setPlayingPosition.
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

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * Chart cards (and the ad items placed before them): a tap opens the chart. Style 1 (the library
 * page) adds the play icon that plays or pauses the chart and shows at most spanCount cards.
 */
public class BillboardAdapter extends BaseAdapter {
    /**
     * An own copy, so later changes to the caller's list show only after setData is called again.
     */
    private final List<BaseQukuItemList> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * 0 or a negative value means no cap.
     */
    private int spanCount;
    /**
     * -1 matches no row, so every icon starts as play.
     */
    private int playingPosition = -1;

    private final int style;

    public BillboardAdapter(Fragment fragment) {
        this(fragment, 0);
    }

    public BillboardAdapter(Fragment fragment, int style) {
        super(fragment);
        this.style = style;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        // Rebinds every row so both the old and the new playing row redraw their icons.
        notifyDataSetChanged();
    }

    public void setData(List<? extends BaseQukuItemList> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<? extends BaseQukuItemList> list) {
        setData(list);
    }

    @Override
    public BaseQukuItemList getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Example: spanCount 4 with 10 items shows 4 cards; with 3 items it shows 3.
        return spanCount > 0 ? Math.min(spanCount, items.size()) : items.size();
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseAdapter.BaseViewHolder(LayoutInflater.from(KwApp.getInstance())
                .inflate(R.layout.item_radio_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapter.BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuItemList item = getItem(position);
        TextView name = holder.itemView.findViewById(R.id.tv_item_name);
        ImageView cover = holder.itemView.findViewById(R.id.iv_item_cover);
        ImageView play = holder.itemView.findViewById(R.id.iv_play1);
        name.setText(item.getName());
        ImageLoader.with(fragment).load(item.getCoverUrl()).into(cover);
        // The color is read from the skin at each bind, so a deep-mode switch shows on the next
        // rebind.
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(SkinManager.getInstance().isDeepMode()
                ? R.color.deep_text_c1 : R.color.shallow_text_c1), name);
        play.setVisibility(style == 1 ? View.VISIBLE : View.GONE);
        // The icon is set even when hidden, so switching style needs no extra work here.
        play.setImageResource(position == playingPosition ? R.drawable.icon_pause : R.drawable.icon_play);
        // The listener is read at tap time; the position is the one captured when the row was
        // bound.
        play.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onPlayClick(BillboardAdapter.this, v, position);
            }
        });
    }

    /**
     * The adapter is passed along, so a handler can call setPlayingPosition on it.
     */
    public interface ItemClickListener {
        void onPlayClick(BillboardAdapter adapter, View v, int position);
    }
}
