/*
 * Binds a list of Music items into song rows for the hi-res page. Each bind colours the texts by
 * disabled state and by deep or shallow theme, then sets the title, artist, row number, VIP and
 * hi-res badges, play indicator, like button, download or delete button and divider. The adapter
 * keeps its own row list, filled by setMusicList, and setDeepTheme rebinds every row. Row holders
 * come from the service locator's factory when it returns one, otherwise from the nested
 * MusicViewHolder, which owns the play-indicator logic. Button taps go out through toggleLike and
 * the OnMusicActionListener.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.adapter.BaseFragmentAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.BaseMusicViewHolder;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;

import app.manager.ServiceHub;
import recycler.BaseAdapter;
import app.auto.ServiceLocator;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class HiResMusicAdapter extends BaseFragmentAdapter {
    private static final String TAG = "a";
    /**
     * Adapter-owned copy of the rows, replaced only through setMusicList and read by getItemCount
     * and getItem.
     */
    private List<Music> musicList;
    private OnMusicActionListener actionListener;
    /**
     * Chooses deep or shallow skin colours while binding; false until setDeepTheme is called.
     */
    private boolean deepTheme;
    /**
     * Read only through isEditMode; when that returns true the download button shows the delete
     * label instead of a download state.
     */
    private boolean editMode = false;

    public HiResMusicAdapter(Fragment fragment) {
        super(fragment);
        this.musicList = new ArrayList<>();
    }

    private boolean isDeepTheme() {
        return this.deepTheme;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MusicViewHolder viewHolder = (MusicViewHolder) holder;
        final Music music = getItem(position);
        // Disabled rows get one dimmed colour on all four text views; enabled rows use a primary
        // colour for title and index and a secondary one for artist and download text.
        if (music.isDisabled()) {
            if (isDeepTheme()) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c4),
                        viewHolder.title, viewHolder.index, viewHolder.artist, viewHolder.downloadButton);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c4),
                        viewHolder.title, viewHolder.index, viewHolder.downloadButton, viewHolder.artist);
            }
        } else {
            if (isDeepTheme()) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1),
                        viewHolder.title, viewHolder.index);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2),
                        viewHolder.artist, viewHolder.downloadButton);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text),
                        viewHolder.title, viewHolder.index);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2),
                        viewHolder.downloadButton, viewHolder.artist);
            }
        }

        viewHolder.title.setText(music.name);
        ViewUtils.setDescription(viewHolder.itemView, music.name);
        ViewUtils.logEvent(TAG, music.name);
        viewHolder.artist.setText(" - " + music.artist);
        // Positions are zero-based, so the first row shows 1.
        viewHolder.index.setText("" + (position + 1));

        // The VIP badge shows only for a song that is not free, not disabled and not pay-per-song;
        // for example, a non-free song whose needPay() is true shows no badge.
        if (music.isFree() || music.isDisabled() || music.needPay()) {
            viewHolder.vipIcon.setVisibility(View.GONE);
        } else {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.hiresIcon.setVisibility(music.isHiRes() ? View.VISIBLE : View.GONE);
        // Both branches differ only in the boolean passed on; the holder decides the icon and the
        // animation.
        if (PlayerStateManager.getInstance().isPlayingMusic(music)) {
            viewHolder.updatePlayState(this, deepTheme, music, true, position);
        } else {
            viewHolder.updatePlayState(this, deepTheme, music, false, position);
        }

        // The like button appears only for songs with a positive rid that are not disabled; its
        // text and colour follow whether the song is in the list looked up by that name.
        if (music.rid > 0 && !music.isDisabled()) {
            viewHolder.collectButton.setVisibility(View.VISIBLE);
            if (ServiceHub.getListMgr().getMusicListByName("我喜欢听").getMusicList().contains(music)) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.unfavorite),
                        viewHolder.collectButton);
                viewHolder.collectButton.setText(fragment.requireContext()
                        .getResources().getString(R.string.collected));
            } else {
                viewHolder.collectButton.setText(fragment.requireContext()
                        .getResources().getString(R.string.lyric_like));
                if (isDeepTheme()) {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2),
                            viewHolder.collectButton);
                } else {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2),
                            viewHolder.collectButton);
                }
            }
            // Listeners are reassigned on every bind, so a recycled row acts on the song it now
            // shows.
            viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicListUtils.toggleLike(music, 11);
                }
            });
        } else {
            viewHolder.collectButton.setVisibility(View.GONE);
        }
        // Hands the song to the fragment's listener; with no listener set a tap does nothing.
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onMusicAction(music);
                }
            }
        });
        // Labels are checked in the order downloaded, pay, VIP-only, free, so a song that is both
        // downloaded and paid shows the downloaded label.
        if (isEditMode()) {
            viewHolder.downloadButton.setText(R.string.del);
        } else {
            if (MusicListUtils.isDownloadHidden()) {
                viewHolder.downloadButton.setVisibility(View.GONE);
            } else {
                if (MusicListUtils.isDownloaded(music)) {
                    viewHolder.downloadButton.setText(R.string.play_download_success);
                } else if (music.needPay()) {
                    viewHolder.downloadButton.setText(R.string.play_download_pay);
                } else if (!music.canDownloadFree()) {
                    viewHolder.downloadButton.setText(R.string.play_download_vip);
                } else {
                    viewHolder.downloadButton.setText(R.string.play_download);
                }
            }
        }

        // Only the last row drops its divider; with 5 songs position 4 hides it, and positions 0
        // to 3 show it tinted for the theme.
        if (position == getItemCount() - 1) {
            ViewUtils2.setVisibility(View.GONE, viewHolder.divider);
        } else {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.divider);
            ViewUtils2.setBackgroundColorRes(isDeepTheme() ? R.color.kw_common_cl_white_alpha_10 :
                    R.color.kw_common_cl_black_alpha_10, viewHolder.divider);
        }
    }

    @Override
    public int getItemCount() {
        return this.musicList.size();
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A holder from the service locator's factory wins, and onBindViewHolder casts it to
        // MusicViewHolder, so the factory must return that type. Otherwise the default row layout
        // is inflated with the application context, not attached to the parent.
        final BaseAdapter.BaseViewHolder holder =
                ServiceLocator.configHolder.getViewHolderFactory().create(this, viewGroup, i);
        if (holder != null) {
            return holder;
        }
        return new MusicViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_list, viewGroup, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> musicList) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen until the next call; the whole list is then rebound.
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    public void setActionListener(OnMusicActionListener l) {
        this.actionListener = l;
    }

    public void setDeepTheme(boolean deepTheme) {
        this.deepTheme = deepTheme;
        // Rebinds every row so the colours switch at once.
        notifyDataSetChanged();
    }

    public static class MusicViewHolder extends BaseMusicViewHolder {
        /**
         * Row separator found by the diver id; the adapter hides it on the last row.
         */
        private View divider;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.diver);
        }

        public void updatePlayState(BaseFragmentAdapter adapter, boolean deepTheme, Music music, boolean
                isCurrentMusic, int position) {
            // The current song's row swaps its number for the play icon. While playing or
            // buffering, the icon runs the skinned animation in a loop, which requires that
            // drawable to be an AnimationDrawable; otherwise it shows the still frame.
            if (isCurrentMusic) {
                index.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                PlayProxy.Status status = ServiceHub.getPlayerEvents().getStatus();
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                    playIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.anim_page_playing));
                    AnimationDrawable animationDrawable = (AnimationDrawable) playIcon.getDrawable();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                } else {
                    playIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.gif_00000));
                }
            } else {
                // Other rows restore the number and reset the icon to the still frame, so a
                // recycled row does not keep running the animation. They also clear the row
                // background.
                index.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
                playIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.gif_00000));
                itemView.setBackground(null);
            }
        }
    }

    /**
     * Receives the song whose download or delete button was tapped.
     */
    public interface OnMusicActionListener {
        void onMusicAction(Music music);
    }
}
