/*
 * Backs a list of sound-effect rows kept in the adapter's own list, each row showing a name, a
 * description, an icon above the name and a background. On every bind it reads the effect id
 * stored under key_sound_effect in the appconfig preferences, defaulting to
 * ColumnCountHelper.getDefault(). The row whose id equals that value is marked selected and fully
 * opaque, and the rest are dimmed. Because the selection is read at bind time rather than stored,
 * callers change the preference and then call update to redraw.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusixxxxx.R;
import prefs.PreferenceHelper;
import recycler.BaseAdapter;
import settings.ColumnCountHelper;

/**
 * The car sound effects (3D, bass, voice); the one on (appconfig key_sound_effect) is marked.
 */
public class SnakeEffectAdapter extends BaseAdapter {
    /**
     * One selectable effect; id is compared with the stored preference, and the two resource ids
     * are applied to the row as given.
     */
    public static class SnakeEffectItem {
        private final int id;
        private final String name;
        private final String desc;
        private final int backgroundRes;
        private final int iconRes;

        public SnakeEffectItem(int id, String name, String desc, int backgroundRes, int iconRes) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.backgroundRes = backgroundRes;
            this.iconRes = iconRes;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * The adapter's own list: setItems copies into it, so later changes to the caller's list are
     * not seen until setItems runs again.
     */
    private final List<SnakeEffectItem> items = new ArrayList<>();

    public SnakeEffectAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces all rows; null counts as empty and leaves zero rows.
     */
    public void setItems(List<SnakeEffectItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Redraws after the effect in use changed. */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public SnakeEffectItem getItem(int position) {
        // Out-of-range positions give null instead of throwing, unlike onBindViewHolder, which
        // indexes directly.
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
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SnakeEffectItem item = items.get(position);
        // Read on each bind, so a changed preference shows after the next redraw; with nothing
        // stored, the default decides which row is current.
        int current = PreferenceHelper.getInt("appconfig", "key_sound_effect", ColumnCountHelper.getDefault());
        TextView name = holder.itemView.findViewById(R.id.tv_effect_name);
        TextView desc = holder.itemView.findViewById(R.id.tv_effect_desc);
        name.setText(item.name);
        // The icon goes in the top slot, above the name text; 0 in the other slots removes any
        // drawable there.
        name.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        desc.setText(item.desc);
        holder.itemView.setBackgroundResource(item.backgroundRes);
        // Selected state and alpha follow the same comparison: with current 2, the row with id 2
        // gets alpha 1 and every other row 0.6.
        holder.itemView.setSelected(item.id == current);
        holder.itemView.setAlpha(item.id == current ? 1f : 0.6f);
    }
}
