/*
 * Lists the spectrum styles read from SpectrumUtils and marks the one whose effect name matches
 * the saved effect. Each row shows the style's name, coloured as playing text when chosen and
 * default white otherwise. The selection is computed in the constructor; after the saved effect
 * changes, updateSelection must be called again and the rows rebound for the highlight to move.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.ui.spectrum.SpectrumUtils;
import recycler.BaseAdapter;
import skin.SkinManager;
import vision.SpectrumItem;

/**
 * The spectrum styles of now playing's spectrum popup; the chosen one is highlighted.
 */
public class SelectSpectrumAdapter extends BaseAdapter {
    private final List<SpectrumItem> items = new ArrayList<>();

    public SelectSpectrumAdapter(Fragment fragment) {
        super(fragment);
        // With no context the list stays empty, so the adapter shows no rows.
        if (context != null) {
            items.addAll(SpectrumUtils.getSpectrumItems(context));
        }
        updateSelection();
    }

    /** Marks the style saved as chosen. */
    public void updateSelection() {
        // A null saved name matches no item, so nothing is highlighted.
        String chosen = SpectrumUtils.getEffectName();
        for (SpectrumItem item : items) {
            item.setSelected(item.getEffectName().equals(chosen));
        }
    }

    @Override
    public SpectrumItem getItem(int position) {
        // Out-of-range positions give null rather than throwing; binding uses positions below
        // getItemCount, so it always gets an item.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spectrum, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SpectrumItem item = getItem(position);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        name.setText(item.getName());
        // The colour is looked up from the current skin each time a row is bound.
        name.setTextColor(SkinManager.getInstance().getSkinColor(item.isSelected()
                ? R.color.player_playing_text : R.color.white_default));
    }
}
