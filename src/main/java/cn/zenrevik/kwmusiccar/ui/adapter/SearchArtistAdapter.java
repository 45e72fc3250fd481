/*
 * Shows artist search results as rows, each with a circle-cropped portrait and the artist's name.
 * setData replaces the list that getItem and getItemCount read. setCoverSize sets the portrait
 * size used when rows are inflated. onCreateViewHolder first lets ConfigHolder supply a holder,
 * and otherwise falls back to a layout chosen by screen orientation.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import app.auto.ConfigHolder;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistAdapter extends BaseAdapter {
    private List<ArtistInfo> artists;

    private int coverWidth;
    private int coverHeight;
    private final KwRequestOptions requestOptions;

    {
        artists = new ArrayList<>();
        requestOptions =
                ImageLoader.defaultOptions()
                        .setFallbackResource(R.drawable.aritst_loading)
                        .setErrorResource(R.drawable.aritst_loading)
                        .circleCrop();
    }

    public SearchArtistAdapter(Fragment fragment) {
            super(fragment);
    }

    public static class ArtistViewHolder extends BaseViewHolder {
        private TextView nameView;
        private ImageView coverView;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_artist);
            coverView = (ImageView) itemView.findViewById(R.id.iv_item_cover);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder h, int position) {
        super.onBindViewHolder(h, position);
        ArtistViewHolder holder = (ArtistViewHolder) h;
        BaseQukuItem item = getItem(position);

        // The text color is set on every bind because a recycled row may still carry the color of
        // an earlier skin mode.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), holder.nameView);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), holder.nameView);
        }
        holder.nameView.setText(item.getName());
        // The artist name is also passed as the row's description and to an event log on every
        // bind, so scrolling back to a row logs it again.
        ViewUtils.setDescription(holder.itemView, item.getName());
        ViewUtils.logEvent("SearchArtistAdapter", item.getName());
        String cover = item.getImageUrl();
        ImageLoader
                .with(fragment)
                .load(cover)
                .apply(requestOptions).into(holder.coverView);
    }

    @Override
    public ArtistInfo getItem(int index) {
        return artists.get(index);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A holder from ConfigHolder skips both the orientation-based layout and the cover resize
        // below.
        BaseViewHolder holder = ConfigHolder.Companion.getInstance().createViewHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }
        int res = ScreenUtils.isPortraitMode() ? R.layout.item_search_artist_vertical : R.layout.item_search_artist;
        View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(res, parent, false);
        // The resize applies only to newly inflated rows, and only when both dimensions are
        // non-zero.
        if (coverWidth != 0 && coverHeight != 0) {
            View cover = itemView.findViewById(R.id.iv_item_cover);
            ViewGroup.LayoutParams coverLayoutParams = cover.getLayoutParams();
            if (coverLayoutParams != null) {
                coverLayoutParams.width = coverWidth;
                coverLayoutParams.height = coverHeight;
                cover.setLayoutParams(coverLayoutParams);
            }
        }
        return new ArtistViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    /**
     * Holds the caller's list directly rather than a copy. data must be non-null, because its size
     * is logged before the redraw.
     */
    public void setData(List<ArtistInfo> data) {
        artists = data;
        KwLog.logInfo("SearchArtistAdapter", "setData " + data.size());
        notifyDataSetChanged();
    }

    public void setCoverSize(int width, int height) {
        coverWidth = width;
        coverHeight = height;
        notifyDataSetChanged();
    }
}
