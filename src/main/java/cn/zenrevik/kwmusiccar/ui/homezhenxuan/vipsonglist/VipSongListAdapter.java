/*
 * Shows a grid of VIP song lists, each bound by SongListViewHolder as either a blurred cover with
 * a name and play button or, for a VipAdQukuItem, an ad banner. The fragment adds pages through
 * appendItems, empties the list with clearItems, and picks light or dark name text with
 * setDarkTheme. In the constructor the adapter registers a PlayerStateListener with the
 * PlayerStateManager singleton, which calls refreshPlayingItems on each state change so the play
 * and pause icons get redrawn. release must be called to remove that registration.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adpopup.AdPopupManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import recycler.BaseAdapter;

import skin.SkinManager;

class VipSongListAdapter extends BaseAdapter {

    /**
     * Set by setDarkTheme and passed into every full bind and payload bind, so recycled rows take
     * the current text color.
     */
    private boolean isDeepBackground = false;

    private List<VipSongListInfo> cachedItems = new ArrayList<>();
    /**
     * Backs getItemCount and getItem, so it must change only together with a matching notify call.
     */
    private List<VipSongListInfo> items = new ArrayList<>();

    /**
     * Id of the last row bound as playing. refreshPlayingItems uses it to redraw that row once
     * playback has moved to another list.
     */
    private long playingSongId = -1;
    /**
     * One set of options, built once and shared by every holder, so each cover is blurred the same
     * way.
     */
    private final KwRequestOptions imageOptions;

    /**
     * Kept in a field so release removes the same instance that the constructor registered.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;

    public VipSongListAdapter(Fragment fragment) {
        super(fragment);
        final Context context = fragment.requireContext();

        Resources resources = context.getResources();
        int radius = resources.getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // The blur radius comes from the cover corner dimension resource and is applied to every
        // cover this adapter loads.
        imageOptions = ImageLoader.newRequestOptions().defaults().transform(
                new BlurTransformation(fragment.requireContext(), radius));

        playerStateListener = new PlayerStateListener(this);
        // From here the manager keeps this adapter alive through the listener until release runs.
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
    }

    public static void onPlayerStateChanged(VipSongListAdapter adapter, PlayerState newState) {
        adapter.refreshPlayingItems(newState);
    }

    /**
     * Redraws the rows that are playing now and the row recorded as playing before. For example,
     * if playingSongId is 42 and the manager now reports list 57, the rows with ids 42 and 57 are
     * both rebound, so 42 gets the play icon back and 57 gets the pause icon. The state argument
     * is not read.
     */
    private void refreshPlayingItems(PlayerState state) {
        if(items.size() > 0) {
            for(int i = 0; i< items.size(); i++) {
                VipSongListInfo songList = items.get(i);
                if(PlayerStateManager.getInstance().isPlayingPreList(songList.getId())
                    || playingSongId == songList.getId()) {
                    // A full rebind with no payload, so bindItem runs again and picks the icon.
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void release() {
        // Must run before the adapter is dropped, or the manager keeps calling into it.
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setLoadEnabled(boolean flag) {

    }

    public void clearItems() {
        cachedItems.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public VipSongListInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder viewHolder, int position, List<Object> payloads) {
        // Guards against binds for holders that are no longer attached to an adapter position.
        if (position == RecyclerView.NO_POSITION) return;

        super.onBindViewHolder(viewHolder, position);

        SongListViewHolder holder = (SongListViewHolder) viewHolder;
        VipSongListInfo item = getItem(position);

        // An empty payload means a full bind. The Integer 0 payload comes from setDarkTheme and
        // recolors only the name, so covers are not reloaded.
        if (payloads.isEmpty()) {
            holder.bindItem(item, fragment.requireContext(), isDeepBackground);
        } else if (payloads.contains(0)) {
            holder.setNameColor(isDeepBackground);
        }
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resLayout = R.layout.item_radio_audio;
        // Portrait uses the vertical row layout, landscape uses the horizontal one.
        if(ScreenUtils.isPortraitMode()){
            resLayout = R.layout.item_radio_audio_vertical;
        }else {
            resLayout = R.layout.item_radio_audio;
        }

        final View view =
                LayoutInflater.from(KwApp.getInstance()).inflate(resLayout, parent, false);
        // The play listener is read only here, so setOnPlayClickListener must run before holders
        // are created. Holders that already exist keep the listener they received.
        return new SongListViewHolder(view, imageOptions, onPlayClickListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendItems(KwList<VipSongListInfo> list) {
        KwLog.logInfo("VipSongListAdapter", "setData " + list.size());
        // The old count is the first new position. For example, 30 existing rows plus a page of 30
        // inserts positions 30 to 59.
        int start = getItemCount();
        items.addAll(list.getList());

        notifyItemRangeInserted(start, list.size());
    }

    private OnPlayClickListener onPlayClickListener;

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.onPlayClickListener = listener;
    }


    public void setDarkTheme(boolean isDarkTheme) {
        this.isDeepBackground = isDarkTheme;
        // Sends payload 0 to every row, which onBindViewHolder turns into a name recolor only.
        notifyItemRangeChanged(0, getItemCount(), Integer.valueOf(0));
    }

    public class SongListViewHolder extends BaseAdapter.BaseViewHolder {

        private ImageView coverImage;
        private TextView nameText;
        private ImageView playButton;
        private BannerRecyclerView adBanner;
        private View layoutCover;
        private KwRequestOptions imageOptions;


        public SongListViewHolder(View itemView, KwRequestOptions imageOptions,
                                  OnPlayClickListener playClickListener) {
            super(itemView);
            layoutCover = (ViewGroup) itemView.findViewById(R.id.layout_cover);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play1);
            ImageView playButton2 = (ImageView) itemView.findViewById(R.id.iv_play2);
            adBanner = (BannerRecyclerView) itemView.findViewById(R.id.vip_song_list_ad);
            ImageView vipLabel = (ImageView) itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.imageOptions = imageOptions;
            playButton.setOnClickListener((view) -> onPlayButtonClick(playClickListener, view));
        }

        private void onPlayButtonClick(OnPlayClickListener listener, View view) {
            // Reads the position at click time, because rows can move after binding. Clicks while
            // the row is being removed are dropped.
            int pos = getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onPlayClick(pos);
            }
        }

        private void setNameColor(boolean isDark) {
            if(isDark) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1),
                        nameText);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1),
                        nameText);
            }
        }

        public void bindItem(VipSongListInfo songList, Context context, boolean isDark) {
            // Recycled holders can switch between ad and song rows, so each branch sets all three
            // visibilities.
            if(songList instanceof VipAdQukuItem) {
                AdPopupManager.getInstance().bindBanner(adBanner,context, AdType.VIP_BANNER,
                        ((VipAdQukuItem) songList).getVipItems());
                adBanner.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                layoutCover.setVisibility(View.GONE);
            } else {
                adBanner.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                layoutCover.setVisibility(View.VISIBLE);
                ImageView iv = coverImage;
                nameText.setText(songList.getName());
                ViewUtils.setDescription(itemView, songList.getName());
                ViewUtils.logEvent("VipSongListAdapter", songList.getName());
                String url = songList.getPic();

                // The load is tied to the fragment's lifecycle and uses the shared blur options.
                ImageLoader.with(fragment)
                        .load(url).apply(imageOptions).into(iv);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1),
                        nameText);
                // Marks the row as playing and remembers its id for the next refreshPlayingItems
                // pass.
                if (PlayerStateManager.getInstance().isPlayingPreList(songList.getId())) {
                    playingSongId = songList.getId();
                    playButton.setImageResource(R.drawable.icon_pause);
                } else {
                    playButton.setImageResource(R.drawable.icon_play);
                }
            }
            // Runs after the fixed deep color above, so the final name color always follows
            // isDark.
            setNameColor(isDark);
        }
    }

    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }
}
