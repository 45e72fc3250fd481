/*
 * Holds the views of one list row, looked up once by id and exposed as public fields for adapters
 * to bind directly. These are the name, description, select-state icon, vip icon and divider, plus
 * an sq group made of a name, a description, an ImageSwitch toggle and its RelativeLayout
 * container.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.BaseAdapter;
import cn.zenrevik.base.uilib.ImageSwitch;
import cn.zenrevik.kwmusixxxxx.R;

public class ListItemHolder extends BaseAdapter.BaseViewHolder {

    public TextView listName;
    public TextView listDesc;

    public ImageView selectStateIcon;
    public ImageView vipIcon;
    public ImageView divider;

    public TextView sqName; //当前是否是无损状态
    public TextView sqDesc; //当前列表中的所有歌曲状态
    public ImageSwitch sqSwitch; //无损状态切换
    /**
     * Container for the three sq views; like every field here, it stays null when the inflated
     * layout lacks that id.
     */
    public RelativeLayout sqLayout;

    public ListItemHolder(@NonNull View itemView) {
        super(itemView);

        listName = itemView.findViewById(R.id.list_name);
        listDesc = itemView.findViewById(R.id.list_desc);

        selectStateIcon = itemView.findViewById(R.id.iv_select_state);
        vipIcon = itemView.findViewById(R.id.iv_vip);
        divider = itemView.findViewById(R.id.divider);

        sqName = itemView.findViewById(R.id.tv_sq_name);
        sqDesc = itemView.findViewById(R.id.tv_sq_desc);
        sqSwitch = itemView.findViewById(R.id.img_sq_switch);
        sqLayout = itemView.findViewById(R.id.rl_sq);

    }
}
