/*
 * Shows artist categories as circle-cropped images with their names. The layout follows screen
 * orientation: a vertical item layout in portrait mode and the standard one otherwise. setData
 * swaps in the list, and setMaxCount caps the row count at the smaller of the list size and the
 * cap. Each bind also sets the name as the row's description and logs it through
 * ViewUtils.logEvent.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArtistTypeAdapter extends BaseAdapter {

    private List<ArtistCategoryInfo> artists = new ArrayList<>();
    private KwRequestOptions coverOptions;
    /**
     * Row cap; it starts at 0, so no rows show until setMaxCount gets a positive value.
     */
    private int maxCount;

    public ArtistTypeAdapter(Fragment fragment) {
        super(fragment);
        // Fallback and error both show the loading-circle drawable, and circleCrop crops each
        // loaded image to a circle.
        this.coverOptions = ImageLoader.createOptions()
                .setFallbackResource(R.drawable.lyric_cover_loading_circle)
                .setErrorResource(R.drawable.lyric_cover_loading_circle)
                .circleCrop();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        super.onBindViewHolder(baseViewHolder, i);
        ArtistTypeViewHolder artistTypeViewHolder = (ArtistTypeViewHolder) baseViewHolder;
        ArtistCategoryInfo item = getItem(i);
        ImageView imageView = artistTypeViewHolder.cover;
        artistTypeViewHolder.typeName.setText(item.getName());
        // The category name also becomes the whole row's description, set through
        // ViewUtils.setDescription.
        ViewUtils.setDescription(artistTypeViewHolder.itemView, item.getName());
        ViewUtils.logEvent("ArtistTyeAdapter", item.getName());
        String coverUrl = item.getImageUrl();
        ImageLoader.with(fragment)
                .load(coverUrl)
                .apply(coverOptions)
                .into(imageView);
    }

    @Override
    public ArtistCategoryInfo getItem(int position) {
        return artists.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        View view;
        if (ScreenUtils.isPortraitMode()) {
            view = inflater.inflate(R.layout.item_artist_type_vertical, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_artist_type, parent, false);
        }
        return new ArtistTypeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Example: 12 categories with maxCount 8 give 8 rows, and maxCount 0 gives none.
        return Math.min(artists.size(), maxCount);
    }

    public void setData(List<ArtistCategoryInfo> list) {
        // Keeps a reference to the caller's list instead of copying it; a null list throws at the
        // size() call in the log line.
        this.artists = list;
        KwLog.logDebug("ArtistTyeAdapter", "setData " + list.size());
        notifyDataSetChanged();
    }

    /**
     * Only stores the cap; the count shown changes at the next data notification, such as the one
     * setData sends.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Holds the cover and name views, looked up by the same ids in both item layouts.
     */
    public static class ArtistTypeViewHolder extends BaseViewHolder {

        private ImageView cover;
        private TextView typeName;

        public ArtistTypeViewHolder(View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            this.typeName = (TextView) itemView.findViewById(R.id.iv_artist_type);
        }
    }
}
