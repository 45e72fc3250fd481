/*
 * Shows category entries from a KwList as rows, each with a name, a cover image and an overlay
 * image. The shared request options are built once in the constructor; they center-crop and then
 * apply BlurTransformation with the songlist_cover_radius dimension. getItem and getItemCount
 * treat a missing KwList or item list as empty. setItemSize stores a fixed row size that
 * onCreateViewHolder applies to rows created afterward.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;

public class ClassifiedSongListAdapter extends BaseAdapter {
    private final KwList<CategoryListInfo> data;
    /**
     * Built once and reused for every bind, so every cover and overlay gets the same crop and
     * blur.
     */
    private final KwRequestOptions requestOptions;

    /**
     * Zero in either dimension means rows keep the size from item_calssified_song_list; both must
     * be non-zero for setItemSize's values to be applied.
     */
    private int itemWidth;
    private int itemHeight;

    public ClassifiedSongListAdapter(Fragment fragment, KwList<CategoryListInfo> data) {
        super(fragment);
        this.data = data;
        int dimensionPixelOffset = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.getInstance().newRequestOptions().centerCropWith(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new BlurTransformation(fragment.requireContext(), dimensionPixelOffset));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof ClassifiedSongHolder) {
            ClassifiedSongHolder itemHolder = (ClassifiedSongHolder) holder;
            // getItem returns null when the KwList or its item list is null; the row is then left
            // unbound.
            CategoryListInfo item = getItem(position);
            if (item == null) {
                return;
            }
            ImageView coverView = itemHolder.coverView;
            itemHolder.nameView.setText(item.getName());

            String url = item.getCoverUrl();
            ImageLoader.with(fragment).load(url).apply(requestOptions).into(coverView);

            // The overlay drawable goes through the same options, so it is cropped and blurred to
            // match the cover beneath it.
            ImageLoader.with(fragment).loadResource(R.drawable.shap_img_mantle).apply(requestOptions).into(itemHolder.mantleView);

            ViewUtils.setDescription(itemHolder.itemView, item.getName());
            ViewUtils.logEvent("ClassifiedSongListAdapter", item.getName());
        }
    }

    @Override
    public CategoryListInfo getItem(int position) {
        if (data == null || data.getItems() == null) {
            return null;
        }
        return data.getItems().get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_calssified_song_list, parent, false);
        // The size is applied only here, when a row view is created; binding does not resize, so
        // setItemSize's refresh changes only rows created after the call.
        if (itemWidth != 0 && itemHeight != 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
                view.setLayoutParams(params);
            }
        }
        return new ClassifiedSongHolder(view);
    }

    @Override
    public int getItemCount() {
        // Like getItem, a null data or null inner list counts as empty.
        if (data == null || data.getItems() == null) {
            return 0;
        }
        return data.getItems().size();
    }

    public static class ClassifiedSongHolder extends BaseViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private ImageView mantleView;

        public ClassifiedSongHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_item_cover);
            nameView = view.findViewById(R.id.tv_item_name);
            mantleView = view.findViewById(R.id.iv_item_mantle);
        }

    }
    /**
     * Stores the size and refreshes all rows; see onCreateViewHolder for when the size takes
     * effect.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        notifyDataSetChanged();
    }
}
