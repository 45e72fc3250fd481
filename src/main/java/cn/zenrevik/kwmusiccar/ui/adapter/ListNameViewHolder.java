/*
 * Looks up the name text, selection icon and VIP badge of a list-name row once per inflated view
 * and exposes them as fields, so binding code can set them directly.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter.BaseViewHolder;

public class ListNameViewHolder extends BaseViewHolder {
    public TextView nameView;
    public ImageView selectIcon;
    public ImageView vipIcon;

    public ListNameViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.list_name);
        selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_state);
        vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
        ImageView divider = (ImageView) itemView.findViewById(R.id.divider);
    }
}
