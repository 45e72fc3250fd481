/*
 * Shows the modules of one HiRes zone as a grid of cover cards. The fragment passes a list to
 * setData, which feeds the `modules` list that every count and bind reads. Each row binds a name,
 * a blurred cover and a play or pause icon taken from PlayerStateManager. The adapter registers a
 * player-state listener in its constructor, and that listener rebinds every row on each playback
 * state change; release removes it. setPlayingMode changes only the name color, through a partial
 * bind with payload 0.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import skin.SkinManager;

import recycler.BaseAdapter;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HiResAlbumAdapter extends BaseAdapter {


    private static final String TAG = "a";

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final KwRequestOptions requestOptions;
    /**
     * Each setData call appends to this list and nothing here clears it, so it holds every module
     * passed in so far, duplicates included.
     */
    private List<HiResZone.HiResModule> allModules = new ArrayList<>();
    /**
     * The rows are drawn from this list only, through getItemCount and getItem; setData rebuilds
     * it as a copy of allModules.
     */
    private List<HiResZone.HiResModule> modules = new ArrayList<>();

    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;
    /**
     * Set only by setPlayingMode. True selects the deep_text_c1 name color and false selects
     * shallow_text_c1; the fragment passes its deep-skin flag here.
     */
    private boolean isPlaying;

    public HiResAlbumAdapter(Fragment fragment) {
        super(fragment);
        // The cover radius from resources rounds the covers' corners.
        int radius = fragment.requireContext()
                .getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // One options object, with the cover-radius dimension passed to BlurTransformation, is
        // built per adapter and shared by every holder it creates.
        requestOptions = ImageLoader.getInstance().getDefaultOptions()
                .addTransformation(
                        new BlurTransformation(fragment.requireContext(), radius)
                );
        // Of the four callbacks, only onStateChanged does anything; cover, seek and type changes
        // leave the rows untouched.
        playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
            @Override
            public void onStateChanged(PlayerState state) {
                refreshPlayState(state);
            }

            @Override
            public void onCoverChanged() {
            }

            @Override
            public void onSeek(int seekTime) {
            }

            @Override
            public void onTypeChanged() {
            }
        };
        // The registration outlives the fragment's view unless release is called, which
        // onDestroyView does.
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);

    }

    /**
     * The state argument is ignored. A full rebind makes each row ask PlayerStateManager again
     * whether to show the pause or the play icon.
     */
    private void refreshPlayState(PlayerState state) {
        notifyDataSetChanged();
    }

    @Override
    public void release() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public HiResZone.HiResModule getItem(int position) {
        return modules.get(position);
    }

    /**
     * An empty payload list means a full bind. A list containing 0 means only the name color
     * changes, and any other payload gets only the base class's handling.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Every holder is cast to ItemViewHolder, so a holder from the view-holder provider must
        // also be one, or binding throws.
        final ItemViewHolder itemViewholder = (ItemViewHolder) holder;
        if (payloads.isEmpty()) {
            itemViewholder.bind(getItem(position), isPlaying, fragment);
        } else if (payloads.contains(0)) {
            itemViewholder.updateTextColor(isPlaying);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // A provider holder, when one is returned, replaces the default item_radio_audio row
        // entirely.
        BaseViewHolder holder = ServiceLocator.INSTANCE.getViewHolderProvider().createViewHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }

        View v = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_radio_audio, parent, false);
        // The click listener is captured when the holder is built. Calling setItemClickListener
        // later does not reach holders that already exist.
        return new ItemViewHolder(v, requestOptions, itemClickListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<HiResZone.HiResModule> data) {

        // Example: calling setData with 3 modules and then with 2 leaves 5 rows, because
        // allModules is appended to before modules is refilled from it.
        allModules.addAll(data);
        modules.clear();
        modules.addAll(allModules);
        KwLog.logInfo(TAG, "setData " + data.size());
        notifyDataSetChanged();
    }


    private ItemClickListener itemClickListener;


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Sends payload 0 across every row, so onBindViewHolder recolors the names without reloading
     * covers or icons.
     */
    public void setPlayingMode(boolean isPlaying) {
        this.isPlaying = isPlaying;
        notifyItemRangeChanged(0, getItemCount(), 0);
    }

    public static class ItemViewHolder extends BaseViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playButton;
        private KwRequestOptions coverOptions;

        public ItemViewHolder(View itemView, KwRequestOptions requestOptions,
                              ItemClickListener itemClickListener) {
            super(itemView);
            ViewGroup layoutCover = itemView.findViewById(R.id.layout_cover);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
            ImageView iv_play2 = itemView.findViewById(R.id.iv_play2);
            ImageView iv_recom_songlist_lable = itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.coverOptions = requestOptions;

            // The listener given to the constructor is called with no null check, so it must be
            // set before the holders are created.
            playButton.setOnClickListener(view -> onPlayButtonClick(itemClickListener, view));
        }

        private void onPlayButtonClick(ItemClickListener listener, View view) {
            // NO_POSITION is returned while the holder is unbound or its position is pending a
            // layout pass; such clicks are dropped.
            final int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
            }
        }

        public void bind(HiResZone.HiResModule item,
                         boolean plyingmode,
                         Fragment fragment) {
            nameView.setText(item.getName());
            ViewUtils.setDescription(itemView, item.getName());
            ViewUtils.logEvent(TAG, item.getName());


            String url = item.getImageUrl();
            // The cover is loaded through the fragment so the request follows the fragment's
            // lifecycle, with the shared blur options applied.
            ImageLoader.with(fragment)
                    .load(url)
                    .apply(coverOptions)
                    .into(coverView); // 设置ImageView

            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), nameView);
            // The icon shows pause only when the player reports this module's id as the list it is
            // playing from.
            if (PlayerStateManager.getInstance().isPlayingPreList(item.getId())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }

            // This call sets the final name color, replacing the deep color set just above
            // whenever the flag is false.
            updateTextColor(plyingmode);

        }

        public void updateTextColor(boolean isPlaying) {
            if (isPlaying) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), nameView);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), nameView);
            }
        }

    }
}
