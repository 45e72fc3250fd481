/*
 * Feeds a RecyclerView with album cards, each showing a title, a blurred cover and a play or pause
 * icon, and reports play-button taps as adapter positions to an ItemClickListener. Albums arrive
 * through appendAlbums and are read back by getItem and getItemCount. A FiveOneAlbumPlayerListener
 * registered in the constructor calls refreshPlayIcons on each player state change, which rebinds
 * all rows with payload 1 so only the play icon changes. setSelected rebinds with payload 0 so
 * only the title colour changes. The row layout is chosen once, from the screen orientation read
 * at construction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import recycler.BaseAdapter;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

class FiveOneAlbumAdapter extends BaseAdapter {

    private List<AlbumInfo> pendingAlbums = new ArrayList<>();

    /**
     * Backing list for every count, lookup and bind; appendAlbums grows it and clearAlbums empties
     * it.
     */
    private List<AlbumInfo> albums = new ArrayList<>();

    private ItemClickListener itemClickListener;//item点击监听
    private final KwRequestOptions requestOptions;
    private final PlayerStateManager.PlayerStateChangeListener playerListener;//播放状态监听

    /**
     * Portrait flag captured once in the constructor, so an adapter built in one orientation keeps
     * that layout and padding choice for its whole life.
     */
    private final boolean vertical;
    private final int sidePadding;
    private final int topPadding;


    /**
     * Drives the title colour of every row: true picks the deep text colour, false the shallow
     * one.
     */
    private boolean selected;

    /**
     * The player listener registered here stays registered until release removes
     * it.
     */
    public FiveOneAlbumAdapter(Fragment fragment) {
        super(fragment);
        // The blur radius comes from a dimension resource, and the one options object applies the
        // same BlurTransformation to every cover this adapter loads.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.newOptions().enableTransformations()
                .addTransformation(new BlurTransformation(fragment.requireContext(), radius));
        // The listener holds this adapter, so the adapter stays reachable from PlayerStateManager
        // until release is called.
        playerListener = new FiveOneAlbumPlayerListener(this);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerListener);
        vertical = ScreenUtils.isPortraitMode();
        this.sidePadding = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x32);
        this.topPadding = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x20);
    }

    /**
     * Static entry point used by FiveOneAlbumPlayerListener; the new state itself is not
     * inspected, because each row asks the player again when it is rebound.
     */
    public static void onPlayerStateChanged(FiveOneAlbumAdapter adapter, PlayerState playerState) {
        adapter.refreshPlayIcons(playerState);
    }

    @Override
    public void release() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerListener);
    }

    /**
     * Payload 1 makes onBindViewHolder call only updatePlayIcon; with 8 albums this rebinds
     * positions 0 to 7 without reloading covers or titles.
     */
    private void refreshPlayIcons(PlayerState playerState) {
        //刷新播放按钮的状态
        notifyItemRangeChanged(0,albums.size(),1);
    }

    /**
     * item点击监听
     */
    public interface ItemClickListener {
        void onItemPlayClick(int position);
    }
    /**
     * The listener is handed to each holder when it is created, so it must be set before the first
     * onCreateViewHolder; holders made earlier keep the value that was current at their creation.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public AlbumInfo getItem(int pos) {
        return albums.get(pos);
    }

    public class AlbumViewHolder extends BaseViewHolder {
        private ImageView cover;//专辑封面
        private TextView title;//专辑名称
        private ImageView playButton;//播放按钮
        private KwRequestOptions requestOptions;

        public AlbumViewHolder(View itemView, KwRequestOptions requestOptions, ItemClickListener clickListener) {
            super(itemView);
            ViewGroup coverContainer = itemView.findViewById(R.id.layout_cover);
            cover = itemView.findViewById(R.id.iv_item_cover);
            title = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
            ImageView playButton2 = itemView.findViewById(R.id.iv_play2);
            ImageView iconTag = itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.requestOptions = requestOptions;

            //播放按钮点击监听
            playButton.setOnClickListener(v -> onPlayClick(clickListener, v));
        }

        private void onPlayClick(ItemClickListener listener, View v){
            // The binding position can be NO_POSITION while the item is being removed or the
            // adapter is changing, so such taps are dropped rather than reported with a stale
            // index.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemPlayClick(position);
            }
        }

        /**
         * Full bind: text, accessibility description, rounded cover, play icon and title color.
         */
        public void bind(AlbumInfo item, boolean selected) {
            ImageView coverIv = cover;//icon图
            title.setText(item.getName());
            ViewUtils.setDescription(itemView, item.getName());
            ViewUtils.logEvent("FiveOneAlbumAdapter", item.getName());
            String coverImage = item.getImageUrl();
            // Loaded with the outer adapter's context and the options passed in at creation, which
            // carry the blur transformation.
            ImageLoader.with(FiveOneAlbumAdapter.this.context).load(coverImage).apply(requestOptions).into(coverIv);
            updatePlayIcon(item);
            updateTextColor(selected);
        }

        public void updateTextColor(boolean selected) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(selected ? R.color.deep_text_c1 : R.color.shallow_text_c1), title);
        }

        public void updatePlayIcon(AlbumInfo albumInfo) {
            // Shows pause only while isPlayingPreList returns true for this album's id; every
            // other case, including another album playing, shows play.
            if (PlayerStateManager.getInstance().isPlayingPreList(albumInfo.getId())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendAlbums(KwList<AlbumInfo> lists) {
        KwLog.logInfo("FiveOneAlbumAdapter", "setData " + lists.getSize());
        // The old count marks where the new rows start: 10 existing albums plus 5 appended notify
        // an insert of 5 at position 10.
        int position = getItemCount();
        albums.addAll(lists.getList());
        notifyItemRangeInserted(position, lists.getSize());
    }

    public void clearAlbums() {
        pendingAlbums.clear();
        albums.clear();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyItemRangeChanged(0, albums.size(), 0);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Returns before any list access when the position is unplaced.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        super.onBindViewHolder(holder, position);

        AlbumViewHolder cover = null;
        if (holder instanceof AlbumViewHolder) {
            cover = (AlbumViewHolder) holder;
        }
        if (cover == null) {
            return;
        }

        // Empty payloads mean a full bind; otherwise each payload is handled on its own, and both
        // can arrive together when RecyclerView merges the two partial updates into one rebind.
        if (payloads.isEmpty()) {
            cover.bind(getItem(position),selected);
        } else {
            if (payloads.contains(1)) {
                cover.updatePlayIcon(getItem(position));
            }
            if (payloads.contains(0)) {
                cover.updateTextColor(selected);
            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = vertical ? R.layout.item_radio_audio_vertical : R.layout.item_radio_audio;
        // Inflated with the application context instead of the parent's, and not attached, because
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(layoutId, parent, false);
        // Portrait rows get x32 padding left and right and x20 on top, with no bottom padding.
        if (vertical) {
            itemView.setPadding(sidePadding,topPadding,sidePadding,0);
        }
        return new AlbumViewHolder(itemView, requestOptions, itemClickListener);
    }


}
