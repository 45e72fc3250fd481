/*
 * Binds song-sheet cards, each with a name, a cover and a play/pause icon, from a private copy of
 * the sheets, capped at spanCount when that is positive. The icon shows pause only at
 * playingPosition. A click on the icon reports the adapter, the view and the position to the
 * ItemClickListener. Text color follows the skin's deep or shallow mode on each bind.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * Song sheet cards of the library page: a tap opens the sheet, the play icon plays or pauses it.
 * At most spanCount cards show (one row).
 */
public class SongSheetAdapter extends BaseAdapter {
    private final List<CategoryListInfo> sheets = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * A value of 0 or less shows every sheet.
     */
    private int spanCount;
    /**
     * A value of -1 means no card is playing.
     */
    private int playingPosition = -1;

    public SongSheetAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        // The whole set is redrawn, so the old and new playing cards both update their icons.
        notifyDataSetChanged();
    }

    public void setData(List<CategoryListInfo> list) {
        sheets.clear();
        // The list is copied, so later changes to the caller's list don't reach the adapter.
        sheets.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CategoryListInfo getItem(int position) {
        return sheets.get(position);
    }

    @Override
    public int getItemCount() {
        // A spanCount of 4 with 10 sheets shows 4; with 3 sheets, it shows 3.
        return spanCount > 0 ? Math.min(spanCount, sheets.size()) : sheets.size();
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
        CategoryListInfo item = getItem(position);
        TextView name = holder.itemView.findViewById(R.id.tv_item_name);
        ImageView cover = holder.itemView.findViewById(R.id.iv_item_cover);
        ImageView play = holder.itemView.findViewById(R.id.iv_play1);
        name.setText(item.getName());
        ImageLoader.with(fragment).load(item.getCoverUrl()).into(cover);
        // The color is picked on every bind, so a skin switch shows on the next rebind.
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(SkinManager.getInstance().isDeepMode()
                ? R.color.deep_text_c1 : R.color.shallow_text_c1), name);
        play.setImageResource(position == playingPosition ? R.drawable.icon_pause : R.drawable.icon_play);
        play.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // Reports the position the card was bound with; without a listener, the click does
                // nothing.
                itemClickListener.onPlayClick(SongSheetAdapter.this, v, position);
            }
        });
    }

    public interface ItemClickListener {
        void onPlayClick(SongSheetAdapter adapter, View v, int position);
    }
}
