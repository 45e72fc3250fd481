/*
 * Binds a list of Music entries to rows that show the index, title, artist, quality badges and
 * optional favourite and download or delete buttons, recoloured for the current deep or shallow
 * skin. onCreateViewHolder first lets ConfigHolder supply a holder and otherwise inflates a
 * portrait or landscape layout. onBindViewHolder then combines per-track flags, the boolean
 * options from the setters, the player state and the favourites list to decide what each row
 * shows. The favourite button toggles the track and refreshes every row itself, while the download
 * button hands the track to the MusicActionListener. Only setMusicList refreshes the list; the
 * flag setters take effect on the next bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.auto.ConfigHolder;
import app.manager.ServiceHub;
import recycler.BaseAdapter.BaseViewHolder;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐，支持的功能有：收藏，下载或购买，文件删除
 */
public class LocalMusicAdapter extends BaseFragmentAdapter {
    /**
     * The adapter owns this list: setMusicList replaces its contents instead of keeping the
     * caller's list.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * highlighted only changes the download button colour of disabled tracks. likeEnabled lets
     * disabled tracks show the favourite button. downloadEnabled lets disabled tracks that cannot
     * be downloaded still show a download label. deleteMode turns that button into delete, and
     * buttonsVisible set to false hides the whole button row.
     */
    private boolean likeEnabled = false, downloadEnabled = false, deleteMode = false, highlighted = true, buttonsVisible = true;
    private MusicActionListener listener;

    /**
     * Receives the track whose download or delete button was tapped. Both actions use this one
     * callback, so a listener that must tell them apart can check isDeleteMode.
     */
    public interface MusicActionListener {
        void onItemAction(Music music);
    }

    public static class LocalMusicViewHolder extends MusicViewHolder {
        /**
         * Either layout may lack the divider, so the bind code checks diverView for null before
         * using it.
         */
        private View diverView, buttonsLayout;

        public LocalMusicViewHolder(View view) {
            super(view);
            diverView = view.findViewById(R.id.diver);
            buttonsLayout = view.findViewById(R.id.btn_linear);
        }

        /**
         * Forwards the deep-theme, playing and position state to MusicViewHolder.bindState; the
         * adapter argument is not used here.
         */
        public void bindItem(BaseFragmentAdapter adapter, boolean deepTheme, Music music, boolean playing, int position) {
            super.bindState(deepTheme, music, playing, position);
        }
    }

    public LocalMusicAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        LocalMusicViewHolder viewHolder = (LocalMusicViewHolder) holder;
        Music music = getItem(position);
        // getItem uses List.get, which throws for an out-of-range index rather than returning
        // null, so this branch hides only rows whose entry is null.
        if (music == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);
        // Disabled tracks use the c4 colour for title, index and artist. Their download button
        // also gets c4 while highlighted and c2 otherwise. collectButton is coloured only later,
        // in the button block.
        if (music.isDisabled()) {
            if (SkinManager.getInstance().isDeepMode()) {
                int color = SkinManager.getInstance().getSkinColor(R.color.deep_text_c4);
                ViewUtils2.setTextColor(color, viewHolder.title, viewHolder.index, viewHolder.artist);
                color = SkinManager.getInstance().getSkinColor(highlighted?R.color.deep_text_c4:R.color.deep_text_c2);
                ViewUtils2.setTextColor(color, viewHolder.downloadButton);
            }
            else {
                int color = SkinManager.getInstance().getSkinColor(R.color.shallow_text_c4);
                ViewUtils2.setTextColor(color, viewHolder.title, viewHolder.index, viewHolder.artist);
                color = SkinManager.getInstance().getSkinColor(highlighted?R.color.shallow_text_c4:R.color.shallow_text_c2);
                ViewUtils2.setTextColor(color, viewHolder.downloadButton);
            }
        } else {
            if (SkinManager.getInstance().isDeepMode()) {
                int color = SkinManager.getInstance().getSkinColor(R.color.deep_text_c1);
                ViewUtils2.setTextColor(color, viewHolder.title, viewHolder.index);
                color = SkinManager.getInstance().getSkinColor(R.color.deep_text_c2);
                ViewUtils2.setTextColor(color, viewHolder.artist, viewHolder.downloadButton, viewHolder.collectButton);
            }
            else {
                int color = SkinManager.getInstance().getSkinColor(R.color.shallow_text);
                ViewUtils2.setTextColor(color, viewHolder.title, viewHolder.index);
                color = SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2);
                ViewUtils2.setTextColor(color, viewHolder.downloadButton, viewHolder.artist, viewHolder.collectButton);
            }
        }
        viewHolder.title.setText(music.name);
        ViewUtils.setDescription(viewHolder.itemView, music.name);
        ViewUtils.logEvent("LocalMusicItemAdapter", music.name);
        // Landscape rows get a " - " prefix before the artist; portrait rows show the bare artist
        // name.
        viewHolder.artist.setText((ScreenUtils.isPortraitMode()? "": " - ") + music.artist);
        // The index is one-based: position 0 shows "1".
        viewHolder.index.setText("" + (position+1));

        // The VIP icon shows only for a track that is not free, not disabled and does not need
        // purchase; every other case hides it.
        if (music.isFree()){
            viewHolder.vipIcon.setVisibility(View.GONE);
        }
        else if (!music.isDisabled() && !music.needsPurchase()) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }

        // At most one badge is shown, chosen in the order Dolby, Zply, Zpga501, Hi-Res. A track
        // with several flags shows only the first one that matches.
        if (music.isDolby()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_db_icon, viewHolder.hiresIcon);
        }
        else if (music.isZply()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_zply_icon, viewHolder.hiresIcon);
        }
        else if (music.isZpga501()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_zpga501_icon, viewHolder.hiresIcon);
        }
        else if (music.isHiRes()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_hirs_icon, viewHolder.hiresIcon);
        }
        else {
            ViewUtils2.setVisibility(View.GONE, viewHolder.hiresIcon);
        }

        viewHolder.bindItem(this, SkinManager.getInstance().isDeepMode(), music, PlayerStateManager.getInstance().isPlayingMusic(music), position);
        if (isButtonsVisible()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.buttonsLayout);
            // The favourite button needs a positive rid, and a disabled track also needs
            // likeEnabled.
            if (music.rid > 0 && (likeEnabled || !music.isDisabled())) {
                viewHolder.collectButton.setVisibility(View.VISIBLE);
                // Whether the track is in the list fetched by this name decides between the
                // collected label with the unfavorite colour and the like label with the skin's c2
                // colour.
                if (ServiceHub.getListMgr().getMusicListByName("我喜欢听").getMusics().contains(music)) {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.unfavorite), viewHolder.collectButton);
                    viewHolder.collectButton.setText(context.getResources().getString(R.string.collected));
                } else {
                    viewHolder.collectButton.setText(context.getResources().getString(R.string.lyric_like));
                    if (SkinManager.getInstance().isDeepMode()) {
                        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), viewHolder.collectButton);
                    } else {
                        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), viewHolder.collectButton);
                    }
                }
                // Disabled tracks go through a separate toggle, and both toggles receive 11
                // unchanged. notifyDataSetChanged then rebinds every row, so the button text
                // matches the new favourite state.
                viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (music != null && music.isDisabled()) {
                            MusicListUtils.toggleDisabledFavorite(music, 11);
                        }
                        else {
                            MusicListUtils.toggleFavorite(music, 11);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.collectButton.setVisibility(View.GONE);
            }

            // listener is read at tap time, so one set after binding still receives the track.
            viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(music);
                    }
                }
            });

            // Delete mode wins. A track that canDownload rejects shows the plain download label
            // only when downloadEnabled is set and the track is disabled; otherwise the button is
            // hidden. A downloadable track shows the downloaded, pay, VIP or plain download label,
            // checked in that order.
            if (isDeleteMode()) {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setText(R.string.del);
            } else if (!MusicListUtils.canDownload(music)) {
                if (downloadEnabled && music.isDisabled()) {
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    viewHolder.downloadButton.setText(R.string.play_download);
                }
                else {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                }
            } else {
                ViewUtils2.setVisibility(View.VISIBLE, viewHolder.downloadButton);
                if (MusicListUtils.isDownloaded(music)) {
                    viewHolder.downloadButton.setText(R.string.play_download_success);
                } else if (music.needsPurchase()) {
                    viewHolder.downloadButton.setText(R.string.play_download_pay);
                } else if (!music.canDownloadWithoutVip()) {
                    viewHolder.downloadButton.setText(R.string.play_download_vip);
                } else {
                    viewHolder.downloadButton.setText(R.string.play_download);
                }
            }
        } else {
            ViewUtils2.setVisibility(View.GONE, viewHolder.buttonsLayout);
        }

        // The last row hides its divider: with 5 tracks, position 4 has none. The other rows use
        // the white alpha colour in deep mode and the black one otherwise.
        if (viewHolder.diverView != null) {
            if (position == getItemCount() - 1) {
                viewHolder.diverView.setVisibility(View.GONE);
            } else {
                viewHolder.diverView.setVisibility(View.VISIBLE);
                SkinManager skinManager = SkinManager.getInstance();
                int diverColor = skinManager.isDeepMode() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10;
                viewHolder.diverView.setBackgroundResource(diverColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    public boolean isButtonsVisible() {
        return buttonsVisible;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A holder from ConfigHolder takes priority, and the adapter inflates its own only when
        // ConfigHolder returns null.
        BaseViewHolder holder = ConfigHolder.Companion.getInstance().createViewHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }

        if (ScreenUtils.isPortraitMode()) {
            View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_list_vertical, parent, false);
            return new LocalMusicViewHolder(view);
        }

        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_music_list, parent, false);
        LocalMusicViewHolder viewHolder = new LocalMusicViewHolder(view);
        // Landscape rows drop the layout's background, while portrait rows keep theirs.
        viewHolder.itemView.setBackground(null);
        return viewHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> musicList) {
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    /**
     * This setter and the others below only store the flag. Visible rows change only after a
     * refresh, such as setMusicList or a favourite tap.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setListener(MusicActionListener listener) {
        this.listener = listener;
    }

    public void setButtonsVisible(boolean buttonsVisible) {
        this.buttonsVisible = buttonsVisible;
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }

    public void setLikeEnabled(boolean likeEnabled) {
        this.likeEnabled = likeEnabled;
    }
}
