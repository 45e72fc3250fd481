/*
 * Binds download-quality choices into selectable rows, each showing a name, a description, an
 * optional vipIcon badge and a divider. Three quality levels, ZPGA501, ZPLY and DB, get their own
 * badge, text color, divider and selector whatever the skin mode. All other levels follow the deep
 * or shallow skin. Items come from BaseListAdapter, and each row's look is rebuilt from its
 * QualityItem on every bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusixxxxx.R;

import recycler.BaseAdapter.BaseViewHolder;
import skin.SkinManager;

public class DownloadQualityAdapter extends BaseListAdapter<QualityItem> {
    public DownloadQualityAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder h, int position) {
        super.onBindViewHolder(h, position);
        SimpleListViewHolder holder = (SimpleListViewHolder) h;
        QualityItem item = getItem(position);
        holder.listName.setText(item.name);
        ViewUtils2.setVisibility(View.VISIBLE, holder.listDesc);
        holder.listDesc.setText(item.description);
        // The badge size stays zero unless a context is available, and a zero value later blocks
        // the resize.
        int widthPx = 0;
        int heightPx = 0;
        // Qualities are matched by ordinal, so qualityOrdinal must hold MusicQuality.ordinal() of
        // the level it describes.
        if (item.qualityOrdinal == MusicQuality.ZPGA501.ordinal() || item.qualityOrdinal == MusicQuality.ZPLY.ordinal() || item.qualityOrdinal == MusicQuality.DB.ordinal()){
            if (context != null) {
                widthPx = DimensionUtils.getDimensionPixelSize2(context, R.dimen.dwn_item_svip_icon_width);
                heightPx = DimensionUtils.getDimensionPixelSize2(context, R.dimen.dwn_item_svip_icon_height);
            }
            holder.vipIcon.setImageResource(R.drawable.svip_icon_v2);
            ViewUtils2.setTextColor(context.getResources().getColor(R.color.quality_zp_list_text), holder.listName, holder.listDesc);
            ViewUtils2.setDrawableRes(R.drawable.zp_dlg_divider, holder.divider);
            // This branch always uses the shallow selector, even in deep mode.
            holder.selectStateIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_selector));
        }else {
            if (context != null) {
                widthPx = DimensionUtils.getDimensionPixelSize2(context, R.dimen.dwn_item_carvipicon_icon_width);
                heightPx = DimensionUtils.getDimensionPixelSize2(context, R.dimen.dwn_item_carvipicon_icon_height);
            }
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils2.setTextColor(context.getResources().getColor(R.color.deep_text), holder.listName, holder.listDesc);
                ViewUtils2.setDrawableRes(R.drawable.deep_dlg_divider, holder.divider);
                holder.selectStateIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_deep_selector));
            } else {
                ViewUtils2.setTextColor(context.getResources().getColor(R.color.shallow_text_c1), holder.listName, holder.listDesc);
                ViewUtils2.setDrawableRes(R.drawable.shallow_dlg_divider, holder.divider);
                holder.selectStateIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_selector));
            }
        }
        // The badge is resized only when all of these hold: the item is restricted, its view has
        // layout params, and the looked-up width and height are both positive. Otherwise the badge
        // keeps its current size.
        if (item.restricted) {
            ViewGroup.LayoutParams buttonLayoutParams = holder.vipIcon.getLayoutParams();
            if (buttonLayoutParams != null && widthPx > 0 && heightPx > 0) {
                buttonLayoutParams.width = widthPx;
                buttonLayoutParams.height = heightPx;
                holder.vipIcon.setLayoutParams(buttonLayoutParams);
            }
        }
        // Visibility is set on every row so that a recycled row does not keep a badge left over
        // from a restricted item.
        holder.vipIcon.setVisibility(item.restricted ? View.VISIBLE : View.GONE);
        if (item.selected){
            holder.selectStateIcon.setSelected(true);
        }else {
            holder.selectStateIcon.setSelected(false);
        }
        // A divider is drawn under every row except the last. With three items, positions 0 and 1
        // show it and position 2 hides it; a single item shows none.
        if (getItemCount() > 1 && position + 1 < getItemCount()) {
            ViewUtils2.setVisibility(View.VISIBLE, holder.divider);
        } else {
            ViewUtils2.setVisibility(View.GONE, holder.divider);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.download_quality_sel_item, parent, false);
        return new SimpleListViewHolder(view);
    }
}
