/*
 * Shows song lists as cover-and-name cells, with an optional loading footer at the end. Items
 * whose itemType is -1001 map to view type -1001 and get a refresh footer: a portrait or
 * horizontal variant depending on screen mode. All other items are type -1000 and use
 * item_base_quku. addLoadingItem and removeLoadingItem keep at most one placeholder at the tail
 * and post insert or remove notifications; setSongs swaps the whole list. Covers load with one
 * shared options object carrying a BlurTransformation.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListFragment;
import cn.zenrevik.kwmusiccar.ui.view.refresh.BaseRefreshFooter;
import cn.zenrevik.kwmusiccar.ui.view.refresh.HorizontalRefreshFooter;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshFooter;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单列表
 */
public class SongListAdapter2 extends BaseAdapter {
    /**
     * The tag borrows SongListFragment's class name, so this adapter's logs appear under that
     * name.
     */
    private static final String TAG = SongListFragment.class.getSimpleName();

    // view 对应的数据
    private List<SongListInfo> songs = new ArrayList<>();
    // 图片加载参数配置
    private KwRequestOptions requestOptions;

    /**
     * The corner radius is read in pixels from R.dimen.x6. One options object is built here and
     * reused for every cover load.
     */
    public SongListAdapter2(Fragment fragment) {
        super(fragment);
        int radius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.x6);
        requestOptions = ImageLoader.createOptions().enableTransformations().addTransformation(new BlurTransformation(fragment.getContext(), radius));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // NO_POSITION is -1; without this guard, the later getItem call would throw on
        // songs.get(-1).
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        super.onBindViewHolder(holder, position);

        // -1001 为加载中的占位项
        if (getItemViewType(position) == -1001) {
            return;
        }
        SongListViewHolder songListViewHolder = (SongListViewHolder) holder;

        SongListInfo songListInfo = getItem(position);

        ImageView cover = songListViewHolder.cover;

        //设置主题色
        if(SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), songListViewHolder.name);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1),songListViewHolder.name);
        }

        // The list name is also used as the item's description and as the logged event text.
        songListViewHolder.name.setText(songListInfo.getName());
        ViewUtils.setDescription(songListViewHolder.itemView, songListInfo.getName());
        ViewUtils.logEvent(TAG, songListInfo.getName());

        // 歌单封面
        String coverUrl = songListInfo.getCoverUrl();
        // Every cover reuses the same requestOptions, and the image request is tied to the
        // fragment passed to the adapter.
        ImageLoader.with(fragment).loadUrl(coverUrl).apply(requestOptions).into(cover);


    }

    /**
     * Returns early when the last item is already a placeholder, so repeated calls still leave a
     * single footer; on an empty list, the placeholder goes in at index 0.
     */
    public void addLoadingItem() {
        if (songs != null && songs.size() > 0) {
            if (songs.get(songs.size() - 1).getItemType() == -1001) {
                return;
            }
        }
        SongListInfo loadingItem = new SongListInfo();
        loadingItem.setItemType(-1001);
        songs.add(loadingItem);
        notifyItemInserted(songs.size() - 1);
    }

    @Override
    public SongListInfo getItem(int position) {
        return songs.get(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes only from the item's itemType: -1001 stays -1001, and any other
        // value becomes -1000.
        return songs.get(position).getItemType() == -1001 ? -1001
                : -1000;
    }

    /**
     * Unlike getItemViewType, this returns false for out-of-range positions instead of throwing.
     */
    public boolean isLoadingItem(int position) {
        return songs != null && position >= 0 && position < songs.size()
                && songs.get(position).getItemType() == -1001;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // The footer is wrapped in SongListViewHolder; its view lookups find nothing there, which
        // is harmless because binding returns before using them.
        if (viewType == -1001) {
            BaseRefreshFooter footer;
            if (ScreenUtils.isPortraitMode()) {
                footer = new RefreshFooter(parent.getContext());
            } else {
                footer = new HorizontalRefreshFooter(parent.getContext());
            }
            viewHolder = new SongListViewHolder(footer);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(KwApp.getInstance());
            int layoutId = R.layout.item_base_quku;
            viewHolder = new SongListViewHolder(layoutInflater.inflate(layoutId, parent, false));
        }
        return viewHolder;
    }

    /**
     * Removes only a placeholder at the tail; nothing happens when the list is empty or its last
     * item is a real entry.
     */
    public void removeLoadingItem() {
        if (songs == null || songs.size() == 0) {
            return;
        }
        if (songs.get(songs.size() - 1).getItemType() != -1001) {
            return;
        }
        int position = songs.size() - 1;
        songs.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Stores the caller's list by reference and redraws everything. A placeholder in the previous
     * list disappears with it.
     */
    public void setSongs(List<SongListInfo> data) {
        songs = data;
        KwLog.logInfo(TAG, "setData " + songs.size());
        notifyDataSetChanged();
    }

    public static class SongListViewHolder extends BaseViewHolder {

        /**
         * Cover image and title text are the only views kept; binding fills them for
         * non-placeholder rows.
         */
        private ImageView cover;
        private TextView name;

        public SongListViewHolder(View itemView) {
            super(itemView);

            ViewGroup layoutCover = itemView.findViewById(R.id.layout_cover);
            cover = itemView.findViewById(R.id.iv_item_cover);
            name = itemView.findViewById(R.id.tv_item_name);

            ImageView playing1 = itemView.findViewById(R.id.iv_play1);
            ImageView playing2 = itemView.findViewById(R.id.iv_play2);
            ImageView labelView = itemView.findViewById(R.id.iv_recom_songlist_lable);
        }
    }
}
