/*
 * Shows playlists as named covers from a list of SongListInfo that setItems supplies. The
 * constructor builds shared blur options from the cover-radius dimension. onCreateViewHolder picks
 * the portrait or landscape album layout and applies any size set by setCoverSize.
 * onBindViewHolder fills in the name, skin text color, accessibility description and cover.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import recycler.BaseAdapter;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 歌单列表
 * */
public class SongListAdapter extends BaseAdapter {

    private List<SongListInfo> items = new ArrayList<>();
    private KwRequestOptions imageOptions;
    /**
     * Pixel radius from the songlist_cover_radius dimension, also passed to the
     * BlurTransformation.
     */
    private int coverRadius;
    private int coverWidth;
    /**
     * A zero in either dimension keeps the layout's own cover size.
     */
    private int coverHeight;

    public SongListAdapter(Fragment fragment) {
        super(fragment);

        // getContext() must return a context here, so the fragment has to be attached when the
        // adapter is created.
        coverRadius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        imageOptions = ImageLoader.defaultOptions().enableTransformations().addTransformation(new BlurTransformation(fragment.getContext(), coverRadius));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        SongListViewHolder viewHolder = (SongListViewHolder) holder;
        SongListInfo item = getItem(position);

        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), viewHolder.nameView);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), viewHolder.nameView);
        }

        viewHolder.nameView.setText(item.getName());
        // The name doubles as the row's description and is logged under the
        // "SearchSongListAdapter" tag.
        ViewUtils.setDescription(viewHolder.itemView , item.getName());
        ViewUtils.logEvent("SearchSongListAdapter", item.getName());

        String picUrl = item.getCoverUrl();
        // Loaded through the base adapter's context field with the shared blur options.
        ImageLoader.withContext(context).load(picUrl).apply(imageOptions).into(viewHolder.coverView);
    }

    @Override
    public SongListInfo getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //竖屏
        int layoutId;
        // Chosen when the holder is created, using the same two layouts as the album grid.
        if (ScreenUtils.isPortraitMode()) {
            layoutId = R.layout.item_album_vertical;
        } else {
            layoutId = R.layout.item_album;
        }
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(layoutId, parent, false);

        //设置封面的大小
        if (coverWidth != 0 && coverHeight != 0) {
            // Applied only at creation. For setCoverSize(240, 180) each new cover is 240 by 180
            // px, while a zero in either value keeps the layout size.
            View img_cover = view.findViewById(R.id.img_cover);
            ViewGroup.LayoutParams params = img_cover.getLayoutParams();
            if (params != null) {
                params.width = coverWidth;
                params.height = coverHeight;
                img_cover.setLayoutParams(params);
            }
        }

        return new SongListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SongListInfo> items) {
        // Keeps the caller's list object itself, not a copy, and refreshes every row.
        this.items = items;
        notifyDataSetChanged();
    }

    /*
     * 设置封面的大小
     * */
    public void setCoverSize(int width, int height) {
        coverWidth = width;
        // The size is read only in onCreateViewHolder, so it reaches holders created after this
        // call.
        coverHeight = height;
        notifyDataSetChanged();
    }

    public static class SongListViewHolder extends BaseViewHolder {
        private TextView nameView;
        private ImageView coverView;

        public SongListViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.text_name);
            coverView = itemView.findViewById(R.id.img_cover);
        }
    }
}
