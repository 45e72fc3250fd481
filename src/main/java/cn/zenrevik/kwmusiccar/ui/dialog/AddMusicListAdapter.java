/*
 * Binds a list of SelectListDialog.SelectItem entries to rows that each show a name and a
 * selection icon. setItems replaces the list and refreshes every row. onBindViewHolder copies each
 * item's selected flag onto both the title and the icon. It also picks the title color from the
 * skin's deep or shallow mode on every bind, so a skin change shows after the next refresh.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseAdapter;
import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class AddMusicListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so the item count is 0 until setItems is called.
     */
    private List<SelectListDialog.SelectItem> items = new ArrayList<>();

    public AddMusicListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View view = View.inflate(context, R.layout.item_add_music_list_dialog, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        SelectListDialog.SelectItem item = items.get(position);
        viewHolder.titleView.setText(item.getName());
        // Both branches set the state explicitly because a recycled holder keeps the selection of
        // the row it showed before.
        if (item.isSelected()) {
            viewHolder.titleView.setSelected(true);
            viewHolder.selectIcon.setSelected(true);
        } else {
            viewHolder.titleView.setSelected(false);
            viewHolder.selectIcon.setSelected(false);
        }
        if (SkinManager.getInstance().isDeepMode()) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
    }

    public void setItems(List<SelectListDialog.SelectItem> items) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show on the
        // next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends BaseAdapter.BaseViewHolder {
        private TextView titleView;
        private ImageView selectIcon;

        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.list_name);
            selectIcon = view.findViewById(R.id.iv_select_state);
        }
    }
}
