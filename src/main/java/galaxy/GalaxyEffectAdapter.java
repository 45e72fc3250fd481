/*
 * Shows galaxy sound effects as cells in a recycler list, each with its name over a cake
 * background; the cell at the selected position gets the selected background and view state. The
 * caller loads items with setEffectItems and may size cells with setItemSize before they are
 * created. setDarkMode picks dark or light resources, and the change shows only on the next bind.
 */
package galaxy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import bean.GalaxyEffectItem;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * The galaxy effects as a grid of "cakes"; the chosen one is marked.
 */
public class GalaxyEffectAdapter extends BaseAdapter {
    private final List<GalaxyEffectItem> items = new ArrayList<>();
    /**
     * -1 means no cell is selected; a position outside the list also marks none, since bind only
     * compares it with each position.
     */
    private int selectedPosition = -1;
    private int itemWidth;
    private int itemHeight;
    private boolean darkMode = true;

    public void setEffectItems(List<GalaxyEffectItem> list) {
        // The adapter keeps its own list, so later changes to the caller's list don't show; null
        // leaves it empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only cells created after this call take the size, and only when both values are above zero;
     * otherwise the layout's own size stays.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    @Override
    public GalaxyEffectItem getItem(int position) {
        // An out-of-range position gives null; bind reads the list directly instead.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_effect, parent, false);
        // Replaces the inflated layout params; e.g. setItemSize(200, 120) makes each new cell
        // exactly 200 by 120 pixels.
        if (itemWidth > 0 && itemHeight > 0) {
            view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GalaxyEffectItem item = items.get(position);
        boolean selected = position == selectedPosition;
        TextView name = holder.itemView.findViewById(R.id.tv_effect_name);
        name.setText(item.name);
        name.setTextColor(SkinManager.getInstance().getSkinColor(darkMode
                ? R.color.galaxy_sound_effect_name : R.color.galaxy_sound_effect_name_light));
        // Four backgrounds: selected or not, each in a dark and a light version.
        holder.itemView.setBackgroundResource(selected
                ? (darkMode ? R.drawable.galaxy_cake_bg : R.drawable.galaxy_cake_bg_light)
                : (darkMode ? R.drawable.galaxy_def_cake_bg : R.drawable.galaxy_def_cake_bg_light));
        holder.itemView.setSelected(selected);
    }
}
