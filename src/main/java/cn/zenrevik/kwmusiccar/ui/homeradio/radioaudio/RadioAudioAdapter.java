/*
 * Displays album items as grid cells, each with a blurred cover, a name tinted for the current
 * theme, and a play button whose icon shows whether that item's list is the one playing. Items are
 * appended through addItems and never removed here. The constructor registers a player state
 * listener that rebinds every row on each state change, so release must be called to unregister
 * it. Play-button taps go to the OnPlayClickListener with the bound position, while whole-item
 * taps go through the base adapter's listener.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import skin.SkinManager;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import recycler.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

class RadioAudioAdapter extends BaseAdapter {
    private static final String TAG = "b";
    /**
     * Backing list for getItem and getItemCount; addItems only appends to it.
     */
    private LinkedList<BaseQukuItem> items = new LinkedList<>();
    /**
     * Passed into every bind; changing it through setDeepTheme rebinds all rows.
     */
    private boolean deepTheme;
    private KwRequestOptions requestOptions;
    private RadioAudioAdapter.OnPlayClickListener itemClickListener;
    /**
     * Kept as a field so release unregisters the same instance the constructor registered.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;

    public RadioAudioAdapter(Fragment fragment) {
        super(fragment);
        // The corner radius comes from songlist_cover_radius. One options object is shared by all
        // view holders.
        int offset = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.getInstance().createOptions().transform(new BlurTransformation(fragment.requireContext(), offset));
        playerStateListener = new PlayerStateListener(this);
        // From here until release, the global manager holds a reference to this adapter.
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
    }

    public static void dispatchPlayerState(RadioAudioAdapter radioAudioAdapter, PlayerState state) {
        radioAudioAdapter.refreshOnPlayerState(state);
    }

    /**
     * The state value is ignored; every change rebinds all rows so each play icon is checked again
     * against isPlayingPreList.
     */
    private void refreshOnPlayerState(PlayerState state) {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapter.BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RadioAudioAdapter.RadioAudioViewHolder viewHolder = (RadioAudioAdapter.RadioAudioViewHolder)holder;
        // The cast holds because onCreateViewHolder creates only RadioAudioViewHolder; the current
        // theme flag and click listener are read at bind time.
        viewHolder.bind(getItem(position), deepTheme, position, itemClickListener);
    }

    @Override
    public void release() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the application context, and every holder gets the single shared blur
        // options object.
        return new RadioAudioViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_radio_audio, parent, false), requestOptions);
    }

    public <T extends BaseQukuItem> void addItems(List<T> baseQukuItems) {
        items.addAll(baseQukuItems);
        KwLog.logInfo(RadioAudioAdapter.TAG, "setBaseQukuItems " + baseQukuItems.size());
        notifyDataSetChanged();
    }

    public void setItemClickListener(RadioAudioAdapter.OnPlayClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setDeepTheme(boolean isDeep) {
        // Skips a full rebind when the theme has not actually changed.
        if (deepTheme != isDeep) {
            deepTheme = isDeep;
            notifyDataSetChanged();
        }
    }

    public class RadioAudioViewHolder extends BaseAdapter.BaseViewHolder {
        private TextView nameView;
        private ImageView coverView;
        private ImageView playButton;
        private KwRequestOptions requestOptions;

        public RadioAudioViewHolder(View itemView, KwRequestOptions requestOptions) {
            super(itemView);
            ViewGroup topcontent1 = itemView.findViewById(R.id.layout_cover);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
            ImageView topview1 = itemView.findViewById(R.id.iv_play2);
            ImageView topview2 = itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.requestOptions = requestOptions;
        }

        public void bind(BaseQukuItem item, boolean isDeep, int position, RadioAudioAdapter.OnPlayClickListener itemClickListener) {
            ImageView image = coverView;
            nameView.setText(item.getName());
            String coverUrl = item.getCoverUrl();
            // The image request goes through the enclosing adapter's fragment and applies the
            // shared blur options.
            ImageLoader.with(RadioAudioAdapter.this.fragment).load(coverUrl).apply(requestOptions).into(image);
            int colorId = isDeep ? R.color.deep_text_c1 : R.color.shallow_text_c1;
            int shallowTextColor = SkinManager.getInstance().getSkinColor(colorId);
            ViewUtils2.setTextColor(shallowTextColor, nameView);
            // The lambda captures the position from this bind; every data or theme change calls
            // notifyDataSetChanged, so rows are rebound with fresh positions.
            playButton.setOnClickListener((v) -> onPlayButtonClick(itemClickListener, position, v));
            // Pause icon when the manager reports this item's id as the list being played, play
            // icon otherwise.
            if (PlayerStateManager.getInstance().isPlayingPreList(item.getItemId())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }
        }

        private static void onPlayButtonClick(RadioAudioAdapter.OnPlayClickListener itemClickListener, int position, View view) {
            itemClickListener.onPlayClick(position);
        }
    }

    /**
     * Receives the adapter position of the row whose play button was tapped.
     */
    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }
}
