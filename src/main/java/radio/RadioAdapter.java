/*
 * Keeps a private copy of the stations and binds each one to a card with its name, cover, theme
 * text colour and a play or pause icon. Every card is redrawn when PlayerStateManager reports a
 * player state change, when setData replaces the list, or when updateSkin switches the theme.
 * BaseAdapter's binding reports a card tap to the item click listener, and the play icon forwards
 * its tap to that card tap.
 */
package radio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * Cards of the music radio stations; the playing station shows the pause icon. The constructor
 * registers with PlayerStateManager, so each instance needs release().
 */
public class RadioAdapter extends BaseAdapter {
    /**
     * Filled only by setData through clear and addAll, so later changes to the caller's list do
     * not reach the cards.
     */
    private final List<RadioInfo> radios = new ArrayList<>();
    /**
     * Picks the deep or shallow text colour in bind; it is false until updateSkin says otherwise.
     */
    private boolean deepTheme;
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;

    public RadioAdapter(Fragment fragment) {
        super(fragment);
        // Only a state change redraws the cards; cover, seek and type changes are ignored.
        playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
            @Override
            public void onStateChanged(PlayerState state) {
                // Rebinding every card moves the pause icon from the station that stopped to the
                // one now playing.
                notifyDataSetChanged();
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
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
    }

    /**
     * A null list leaves the adapter empty.
     */
    public void setData(List<RadioInfo> list) {
        radios.clear();
        if (list != null) {
            radios.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void updateSkin(boolean deep) {
        // The cards are redrawn only when the theme really changes, so repeated calls with the
        // same value cost nothing.
        if (deepTheme != deep) {
            deepTheme = deep;
            notifyDataSetChanged();
        }
    }

    public void release() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    @Override
    public RadioInfo getItem(int position) {
        // The position must be between 0 and the count minus one, or the list throws
        // IndexOutOfBoundsException.
        return radios.get(position);
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RadioViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_radio_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapter.BaseViewHolder holder, int position) {
        // The base call comes first because it sets the card's tap handler, which the play icon's
        // handler triggers.
        super.onBindViewHolder(holder, position);
        ((RadioViewHolder) holder).bind(getItem(position));
    }

    class RadioViewHolder extends BaseAdapter.BaseViewHolder {
        private final ImageView coverView;
        private final TextView nameView;
        private final ImageView playButton;

        RadioViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
        }

        void bind(RadioInfo radio) {
            nameView.setText(radio.getName());
            ImageLoader.with(fragment).load(radio.getCoverUrl()).into(coverView);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(
                    deepTheme ? R.color.deep_text_c1 : R.color.shallow_text_c1), nameView);
            // The icon is chosen by the station id, so a station that is playing shows the pause
            // icon wherever it sits in the list.
            playButton.setImageResource(PlayerStateManager.getInstance().isNowPlayingRadio(radio.getRadioId())
                    ? R.drawable.icon_pause : R.drawable.icon_play);
            // A tap on the play icon does what a tap on the card does.
            playButton.setOnClickListener(v -> itemView.performClick());
        }
    }
}
