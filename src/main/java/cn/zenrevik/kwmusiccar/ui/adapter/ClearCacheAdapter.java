/*
 * Shows a checkable list of cache entries, each row with a name, a formatted size and a check mark
 * styled for the current skin mode. The adapter owns its own list, which setItems refills, while
 * the checked flags live on the ICache objects themselves. selectAll and syncSelectAll therefore
 * change those objects first and then ask the list to redraw the affected rows. syncSelectAll
 * keeps the first entry's check in line with a select-all state supplied by the caller.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.util.FileSizeFormatter;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.cache.ICache;

import java.util.ArrayList;
import java.util.List;

import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import skin.SkinManager;

public class ClearCacheAdapter extends BaseAdapter {
    private Context context;

    public ClearCacheAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder h, int position) {
        super.onBindViewHolder(h, position);
        ClearCacheAdapter.ClearCacheViewHolder holder = (ClearCacheAdapter.ClearCacheViewHolder) h;
        ICache iCache = getItem(position);
        // The position goes into the row's tag on every bind, because a recycled row moves between
        // positions and an old tag would point at the wrong entry.
        holder.itemView.setTag(position);
        holder.nameView.setText(iCache.getName());
        String size = FileSizeFormatter.formatSize(context, iCache.getSize());
        // The size text is prefixed with " - " so it reads as a suffix to the name shown beside
        // it.
        holder.sizeView.setText(" - " + size);
        holder.checkView.setSelected(iCache.isChecked());
        // The theme is applied on every bind so that a reused row picks up any skin-mode change
        // made since it was last drawn.
        holder.applyTheme();
    }

    /**
     * This list is owned by the adapter: setItems copies into it rather than keeping the caller's
     * list, and getItems hands out this same live list.
     */
    private List<ICache> items = new ArrayList<>();

    public List<ICache> getItems() {
        return items;
    }

    /**
     * Returns null for an empty list, and syncSelectAll relies on that to do nothing when there
     * are no entries.
     */
    public ICache getFirstItem() {
        if (items.size() == 0) {
            return null;
        }
        return items.get(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ICache getItem(int position) {
        return items.get(position);
    }

    @Override
    public ClearCacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_clear_cache, parent, false);
        return new ClearCacheAdapter.ClearCacheViewHolder(view);
    }

    /**
     * Sets every entry's checked flag to the same value and redraws the whole list. On an empty
     * list only the redraw happens.
     */
    public void selectAll(boolean selectAll) {
        for (ICache i : items) {
            i.setChecked(selectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * When currentSelectAll is false, only the first entry is unchecked, and only if it is
     * checked. When it is true, the first entry is checked only if every entry is clearable or
     * already checked. For example, with entries [checked, clearable, neither], the loop returns
     * at the third entry and nothing changes. Only row 0 is redrawn, and only when its flag
     * actually flips.
     */
    public void syncSelectAll(boolean currentSelectAll) {
        ICache first = getFirstItem();
        if (first == null) {
            return;
        }
        if (!currentSelectAll){
            if (first.isChecked()){
                first.setChecked(false);
                notifyItemChanged(0);
            }

        }else {
            for (ICache i : items) {
                if (i.isClearable() || i.isChecked()) {
                    continue;
                }else {
                    return;
                }
            }
            if (!first.isChecked()){
                first.setChecked(true);
                notifyItemChanged(0);
            }
        }
    }

    /**
     * A null argument just empties the list. In either case the whole list is redrawn.
     */
    public void setItems(List<ICache> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public static class ClearCacheViewHolder extends BaseViewHolder {
        protected TextView nameView;
        protected TextView sizeView;
        private ImageView checkView;

        public ClearCacheViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            checkView = (ImageView) itemView.findViewById(R.id.check);
        }

        /**
         * Picks the deep or shallow set of background, text colors and check-mark selector from
         * the current skin mode. The selected state set during binding then chooses which drawable
         * the selector shows.
         */
        public void applyTheme() {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils2.setBackgroundRes(R.drawable.background_clear_cache_deep, itemView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), nameView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), sizeView);
                ViewUtils2.setImageRes(R.drawable.select_batch_operation_deep_selector, checkView);
            } else {
                ViewUtils2.setBackgroundRes(R.drawable.background_clear_cache, itemView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), nameView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), sizeView);
                ViewUtils2.setImageRes(R.drawable.select_batch_operation_selector, checkView);
            }

        }
    }
}
