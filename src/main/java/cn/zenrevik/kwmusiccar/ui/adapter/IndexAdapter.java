/*
 * Shows a strip of index titles from a fixed String array and marks one position as selected. Each
 * row is first offered to the handler from ServiceLocator, and is styled here only when that
 * handler declines it. setSelectedIndex moves the highlight and refreshes all rows. The
 * tingshuStyle flag, fixed at construction, picks both the row layout and the selection drawable.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.BaseAdapter;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import app.auto.ServiceLocator;
import skin.SkinManager;

/*
 * 字母索引
 * */
public class IndexAdapter extends BaseAdapter {

    private String[] titles;
    /**
     * Starts at 0, so the first title is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;
    private boolean tingshuStyle;//有声专用的布局

    public IndexAdapter(String[] titles) {
        this(titles, false);
    }

    public IndexAdapter(String[] titles, boolean tingshuStyle) {
        this.titles = titles;
        this.tingshuStyle = tingshuStyle;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        //外部已处理绑定时不再设置
        if (ServiceLocator.instance.get().bindView(this, holder, position)) {
            return;
        }

        IndexViewHolder viewHolder = (IndexViewHolder) holder;
        String title = getItem(position);

        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), viewHolder.titleView);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), viewHolder.titleView);
        }

        viewHolder.titleView.setText(title);
        // The title also becomes the row's description and is logged under the "IndexAdapter" tag.
        ViewUtils.setDescription(viewHolder.itemView, title);
        ViewUtils.logEvent("IndexAdapter", title);
        // For selectedIndex 2, only the third row gets the circle background. Every other row is
        // reset to transparent, which clears a background left on a recycled holder.
        if (position == selectedIndex) {//选中状态
            Drawable drawable;
            if (tingshuStyle) {
                drawable = SkinManager.getInstance().getSkinDrawable(R.drawable.item_tingshu_index_circle);
            } else {
                drawable = SkinManager.getInstance().getSkinDrawable(R.drawable.item_index_circle);
            }
            viewHolder.itemView.setBackground(drawable);
            // Overrides the color set above, so the selected row uses the shallow text color even
            // in deep mode.
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), viewHolder.titleView);
        } else {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the application context rather than the parent's context.
        return new IndexViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(tingshuStyle ? R.layout.tingshu_item_index_title : R.layout.item_index_title, parent, false));
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public void setSelectedIndex(int index) {
        // A full refresh is needed because both the old and the new selected rows must be rebound.
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public static class IndexViewHolder extends BaseViewHolder {
        public TextView titleView;

        public IndexViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

}
