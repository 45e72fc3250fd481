/*
 * Shows album entries as a name plus a cover image, taken from a list of BookBean that setBooks
 * supplies. The constructor builds one set of image options with a BlurTransformation sized by the
 * cover-radius dimension, and every bind reuses it. onCreateViewHolder picks the portrait or
 * landscape layout and, once setCoverSize has given both dimensions, resizes the cover view.
 * onBindViewHolder then fills in the name, the skin text color and the cover.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import recycler.BaseAdapter;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 专辑
 * */
public class AlbumAdapter2 extends BaseAdapter {

    /**
     * setBooks replaces this wholesale and keeps the caller's list object rather than a copy.
     */
    private List<BookBean> books = new ArrayList<>();
    private KwRequestOptions imageOptions;
    /**
     * Cover width and height in pixels; a zero in either one keeps the layout's own cover size.
     */
    private int itemWidth;
    private int itemHeight;

    public AlbumAdapter2(Fragment fragment, Context context) {
        super(fragment);

        // The Context argument is used only to read this radius and build the blur transformation.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // Built once here and shared by every bind, so the options are not rebuilt for each row.
        imageOptions = ImageLoader.defaultOptions().enableTransformations().addTransformation(new BlurTransformation(context, radius));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        // Set on every bind because holders are recycled: the ad view stays hidden and name and
        // cover are made visible, whatever an earlier use of the holder left behind.
        viewHolder.adView.setVisibility(View.GONE);
        viewHolder.nameView.setVisibility(View.VISIBLE);
        viewHolder.coverView.setVisibility(View.VISIBLE);

        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), viewHolder.nameView);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), viewHolder.nameView);
        }

        BookBean item = getItem(position);
        viewHolder.nameView.setText(item.mName);

        String picUrl = item.mImgUrl;
        // Loads through the cover view's own context, using the shared blur options.
        ImageLoader.with(viewHolder.coverView.getContext()).load(picUrl).apply(imageOptions).into(viewHolder.coverView);
    }

    @Override
    public BookBean getItem(int position) {
        return books.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //竖屏
        int layoutId;
        // Chosen per holder when it is created, so the layout follows the orientation in effect at
        // that moment.
        if (ScreenUtils.isPortraitMode()) {
            layoutId = R.layout.item_album_vertical;
        } else {
            layoutId = R.layout.item_album;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        // Both sizes must be non-zero before the cover is resized. For setCoverSize(200, 200) each
        // new cover is 200 by 200 px, while setCoverSize(200, 0) leaves the layout's size.
        if (itemWidth != 0 && itemHeight != 0) {
            View img_cover = view.findViewById(R.id.img_cover);
            ViewGroup.LayoutParams params = img_cover.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
                img_cover.setLayoutParams(params);
            }
        }
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public void setBooks(List<BookBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /*
     * 设置封面的大小
     * */
    public void setCoverSize(int width, int height){
        // The size is read only in onCreateViewHolder, so it reaches holders created after this
        // call; the refresh rebinds rows.
        itemWidth = width;
        itemHeight = height;
        notifyDataSetChanged();
    }

    public static class AlbumViewHolder extends BaseViewHolder {
        private TextView nameView;
        private ImageView coverView;
        private BannerRecyclerView adView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.text_name);
            coverView = itemView.findViewById(R.id.img_cover);
            adView = itemView.findViewById(R.id.search_album_ad);
        }
    }

}
