/*
 * Binds the now-playing queue into list rows, highlighting the row at currentIndex. That row hides
 * its number and shows a play indicator that loops a skinned animation while the status is PLAYING
 * and shows a still image otherwise; every other row shows its 1-based number in the normal text
 * color. Colors and drawables come from SkinManager on each bind, so rows follow the active skin.
 */
package nowplaying;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.PlayProxy;

import recycler.BaseAdapter;

import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class NowPlayingAdapter extends BaseAdapter {

    private Context context;
    private List<KwMusic> musicList = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted until setCurrentIndex says otherwise.
     */
    private int currentIndex = 0;
    private PlayProxy.Status playStatus;

    public NowPlayingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only creates NowPlayingViewHolder instances.
        NowPlayingViewHolder viewHolder = (NowPlayingViewHolder) holder;
        KwMusic kwMusic = getItem(position);

        if (currentIndex == position) {
            viewHolder.indexView.setVisibility(View.GONE);
            viewHolder.animView.setVisibility(View.VISIBLE);

            if (playStatus == PlayProxy.Status.PLAYING) {
                viewHolder.animView.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.anim_page_playing));
                // The skin drawable must be an AnimationDrawable for this cast; setOneShot(false)
                // makes it repeat until replaced.
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.animView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                viewHolder.animView.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.gif_00000));
            }

            viewHolder.songView.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color_highlight));
            viewHolder.artistView.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color_highlight));

        } else {
            viewHolder.songView.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color));
            viewHolder.artistView.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color));

            viewHolder.indexView.setVisibility(View.VISIBLE);
            // Positions are 0-based, so position 0 shows "1".
            viewHolder.indexView.setText(position + 1 + "");
            viewHolder.background.setBackgroundColor(Color.TRANSPARENT);
            // INVISIBLE keeps the indicator's space in the layout, unlike the GONE used for the
            // index on the highlighted row.
            viewHolder.animView.setVisibility(View.INVISIBLE);
        }

        viewHolder.songView.setText(kwMusic.getName());
        viewHolder.artistView.setText(kwMusic.getArtist());
    }

    @Override
    public KwMusic getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NowPlayingViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_nowplaying, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void setMusicList(List<KwMusic> musicList) {
        // Stores the caller's list itself without refreshing; the caller must call
        // notifyDataSetChanged after swapping the list.
        this.musicList = musicList;
    }

    public void setCurrentIndex(int currentIndex) {
        // Refreshes only when the index actually changes, so repeating the same index costs
        // nothing.
        if (this.currentIndex != currentIndex) {
            this.currentIndex = currentIndex;
            notifyDataSetChanged();
        }
    }


    public void setPlayStatus(PlayProxy.Status status) {
        // Only stores the status; rows pick it up on their next bind, so a refresh is needed for
        // the indicator to change.
        this.playStatus = status;
    }

    public static class NowPlayingViewHolder extends BaseViewHolder {
        private ImageView animView;
        private TextView songView;
        private TextView artistView;
        private TextView indexView;
        private View background;

        public NowPlayingViewHolder(View itemView) {
            super(itemView);
            animView = itemView.findViewById(R.id.iv_now_playing_anim);
            indexView = itemView.findViewById(R.id.tv_index);
            // The index color is set once here; binding only recolors the song and artist text.
            indexView.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color));
            songView = itemView.findViewById(R.id.tv_song);
            artistView = itemView.findViewById(R.id.tv_artist);
            background = itemView.findViewById(R.id.item_nowplaying_bg);
        }
    }
}
