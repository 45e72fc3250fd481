/*
 * Binds each playlist choice to a row showing the list's name and a selection icon that follows
 * the entry's flag. Colors and icon drawables are chosen on every bind from the skin's deep or
 * light mode. notifyDataSetChanged is therefore enough to restyle the rows after a theme change or
 * a new selection.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusixxxxx.R;

import cn.zenrevik.kwmusiccar.ui.adapter.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.ListNameViewHolder;

import recycler.BaseAdapter;

import skin.SkinManager;

public class PlaylistSelectAdapter extends BaseListAdapter<MusicListState> {

    public PlaylistSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the quality-selection row layout, and ListNameViewHolder supplies nameView and
        // selectIcon.
        View view = View.inflate(context, R.layout.download_quality_sel_item, null);
        return new ListNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ListNameViewHolder tvHolder = (ListNameViewHolder) holder;
        MusicListState listState = getItem(position);
        if (SkinManager.getInstance().isDeepMode()) {
            tvHolder.nameView.setTextColor(context.getResources().getColor(R.color.deep_text));
            if (tvHolder.selectIcon != null) {
                tvHolder.selectIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_deep_selector));
            }
        } else {
            tvHolder.nameView.setTextColor(context.getResources().getColor(R.color.shallow_text));
            if (tvHolder.selectIcon != null) {
                tvHolder.selectIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_selector));
            }
        }
        tvHolder.nameView.setText(listState.musicList.getShowName());
        // The icon's selected state is set from the flag on every bind, so a recycled row never
        // keeps another row's state.
        if (listState.getFlag()) {
            tvHolder.selectIcon.setSelected(true);
        } else {
            tvHolder.selectIcon.setSelected(false);
        }
    }
}
