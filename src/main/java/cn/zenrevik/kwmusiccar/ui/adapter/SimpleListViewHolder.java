/*
 * Holds the views of a plain list row, looked up once by id and exposed as public fields: the same
 * name, description, select-state, vip and divider views as ListItemHolder, without the sq group.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.BaseAdapter;
import cn.zenrevik.kwmusixxxxx.R;

public class SimpleListViewHolder extends BaseAdapter.BaseViewHolder {

    public TextView listName;
    public TextView listDesc;

    public ImageView selectStateIcon;
    public ImageView vipIcon;
    public ImageView divider;

    public SimpleListViewHolder(@NonNull View itemView) {
        super(itemView);

        listName = itemView.findViewById(R.id.list_name);
        listDesc = itemView.findViewById(R.id.list_desc);
        selectStateIcon = itemView.findViewById(R.id.iv_select_state);
        vipIcon = itemView.findViewById(R.id.iv_vip);
        divider = itemView.findViewById(R.id.divider);

    }
}
