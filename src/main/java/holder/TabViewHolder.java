/*
 * Fills one card of a recycler list from an item of one of several model types: name and cover
 * come from whichever type matches, and the index shows position plus one. The play view carries
 * the position as its tag so one shared click listener can tell cards apart. A view missing from
 * the layout is skipped, so one holder serves layouts with or without a cover, index or play icon.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * One card of a home section: cover, name, optional rank number, and the play icon that reports
 * the card's position (its tag) to the section's click dispatcher.
 */
public class TabViewHolder<T> extends BaseAdapter.BaseViewHolder {
    private final KwRequestOptions requestOptions;
    private final boolean showIndex;
    private final ImageView coverView;
    private final TextView nameView;
    private final TextView indexView;
    private final View playView;
    /**
     * Read on each bind; a change shows only when bind runs again.
     */
    private boolean darkMode;

    public TabViewHolder(View itemView, KwRequestOptions requestOptions, int itemStyle, boolean showIndex) {
        super(itemView);
        this.requestOptions = requestOptions;
        this.showIndex = showIndex;
        coverView = itemView.findViewById(R.id.iv_item_cover);
        nameView = itemView.findViewById(R.id.tv_item_name);
        indexView = itemView.findViewById(R.id.tv_index);
        playView = itemView.findViewById(R.id.iv_play1);
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void bind(T item, int position, boolean selectable, View.OnClickListener clickDispatcher) {
        // Both stay null for a type not listed below, giving an empty name and a cleared cover.
        String name = null;
        String cover = null;
        if (item instanceof BaseQukuItem) {
            name = ((BaseQukuItem) item).getName();
            cover = ((BaseQukuItem) item).getImageUrl();
        } else if (item instanceof VinylAlbumInfo) {
            name = ((VinylAlbumInfo) item).getName();
            cover = ((VinylAlbumInfo) item).getPicUrl();
        } else if (item instanceof HiResZone.HiResModule) {
            name = ((HiResZone.HiResModule) item).getName();
            cover = ((HiResZone.HiResModule) item).getImageUrl();
        } else if (item instanceof Music) {
            name = ((Music) item).name;
        }
        if (nameView != null) {
            nameView.setText(name);
            // Selectable cards take the deep text color even in the light skin.
            nameView.setTextColor(SkinManager.getInstance().getSkinColor(darkMode || selectable ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        }
        if (coverView != null && cover != null) {
            ImageLoader.with(itemView).load(cover).apply(requestOptions).into(coverView);
        } else if (coverView != null) {
            coverView.setImageDrawable(null);
        }
        if (indexView != null) {
            indexView.setVisibility(showIndex ? View.VISIBLE : View.GONE);
            // One-based: position 0 shows "1". The text is set even when the view is hidden.
            indexView.setText(String.valueOf(position + 1));
        }
        if (playView != null) {
            // The dispatcher reads this tag to know which card was tapped.
            playView.setTag(position);
            playView.setOnClickListener(clickDispatcher);
        }
        itemView.setSelected(selectable);
    }
}
