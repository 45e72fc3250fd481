/*
 * Recycler adapter for a daily list of Music rows. appendMusicList adds rows and refreshes the
 * whole list. onBindViewHolder colors each row by paid status and night mode, picks a quality
 * badge and marks the playing track. It also wires like and download buttons, which change state
 * through MusicListUtils and then redraw every row. Night mode and the like-color option are read
 * once in the constructor, and setNightMode changes only the first. View holders come from a
 * configured factory, with a MusicViewHolder on item_daily_musiclist as the fallback.
 */
package ui.dailylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.auto.ServiceLocator;
import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.BaseFragmentAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicViewHolder;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import recycler.BaseAdapter;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class DailyMusicAdapter extends BaseFragmentAdapter {
    private final static String TAG = "a";
    private List<Music> musicList = new ArrayList<>();
    /**
     * Read from SkinManager at construction; later only setNightMode changes it.
     */
    private boolean isNightMode;
    /**
     * Fixed at construction from the feature config; when false, the collect button keeps whatever
     * color the paid/free branch gave it, if any.
     */
    private boolean showLikeEnabled;
    private final Context context;
    public DailyMusicAdapter() {
        this.isNightMode = SkinManager.getInstance().isDeepMode();
        this.showLikeEnabled = ServiceLocator.configHolder.getFeatureConfig().isShowLikeEnabled();
        // Application context, used here only for string lookups.
        this.context = KwApp.getInstance();
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder h, int position) {
        super.onBindViewHolder(h, position);
        MusicViewHolder holder = (MusicViewHolder) h;
        // getItem reads musicList directly, so position must lie in 0..size-1.
        Music music = this.getItem(position);
        holder.title.setText(music.name);
        ViewUtils.setDescription(holder.itemView, music.name);
        ViewUtils.logEvent(TAG, music.name);
        holder.artist.setText(music.artist);
        // Paid rows get the muted c4 color on title, index, artist and download button. Other rows
        // use c1 for the title and c2 for artist, collect, download and index. In both cases the
        // deep or shallow set follows night mode.
        if (music.isPaid()) {
            if (isNightMode) {
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.deep_text_c4), holder.title, holder.index, holder.artist, holder.downloadButton);
            } else {
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c4), holder.title, holder.index, holder.downloadButton, holder.artist);
            }
        } else {
            if (isNightMode) {
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), holder.title);
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), holder.artist, holder.collectButton, holder.downloadButton, holder.index);
            } else {
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), holder.title);
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), holder.artist, holder.collectButton, holder.downloadButton, holder.index);
            }
        }
        // The VIP badge shows only when the track is none of trial, paid or free.
        if (!music.isTrial() && !music.isPaid() && !music.isFree()){
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        // Types 1 and 3 are checked before the quality flags, so they win over isDb, isZply,
        // isZpga501 and isHires. The first match sets the badge, and the icon is hidden when none
        // match.
        int musicTypeMode = music.type;
        if (musicTypeMode == 1) {
            ViewUtils2.setVisibility(View.VISIBLE, holder.hiresIcon);
            ViewUtils2.setIconRes(R.drawable.list_vinly_icon, holder.hiresIcon);
        } else if (musicTypeMode == 3) {
            ViewUtils2.setVisibility(View.VISIBLE, holder.hiresIcon);
            ViewUtils2.setIconRes(R.drawable.list_51_icon, holder.hiresIcon);
        } else if (music.isDb()) {
            holder.hiresIcon.setVisibility(View.VISIBLE);
            ViewUtils2.setIconRes(R.drawable.list_db_icon, holder.hiresIcon);
        } else if (music.isZply()) {
            holder.hiresIcon.setVisibility(View.VISIBLE);
            ViewUtils2.setIconRes(R.drawable.list_zply_icon, holder.hiresIcon);
        } else if (music.isZpga501()){
            holder.hiresIcon.setVisibility(View.VISIBLE);
            ViewUtils2.setIconRes(R.drawable.list_zpga501_icon, holder.hiresIcon);
        } else if (music.isHires()) {
            holder.hiresIcon.setVisibility(View.VISIBLE);
            ViewUtils2.setIconRes(R.drawable.list_hirs_icon, holder.hiresIcon);
        } else {
            holder.hiresIcon.setVisibility(View.GONE);
        }

        // The playing row also gets markHolderPlaying before bindState, and only this branch
        // passes true to bindState.
        if (PlayerStateManager.getInstance().isPlayingMusic(music)) {
            markHolderPlaying(holder);
            holder.bindState(isNightMode, music, true, position);
        } else {
            holder.bindState(isNightMode, music, false, position);
        }

        // Like state comes from a contains lookup in the list named 我喜欢听, so it depends on Music
        // equality and runs on every bind.
        if (ServiceHub.getListMgr().getMusicListByName("我喜欢听").getMusics().contains(music)) {
            holder.collectButton.setText(context.getResources().getString(R.string.collected));
            if (showLikeEnabled) {
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.unfavorite), holder.collectButton);
            }
        } else {
            holder.collectButton.setText(context.getResources().getString(R.string.lyric_like));
            if (showLikeEnabled) {
                if (isNightMode) {
                    ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), holder.collectButton);
                } else {
                    ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), holder.collectButton);
                }
            }
        }
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a click acts on the music bound last.
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 11 as given to toggleLike, then redraws all rows so the collect text and
                // color update.
                MusicListUtils.toggleLike(music, 11);
                DailyMusicAdapter.this.notifyDataSetChanged();
            }
        });
        // When downloads are disabled the button is only hidden; its listener and text are not
        // set.
        if (MusicListUtils.isDownloadDisabled()) {
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                    MusicListUtils.downloadMusic(MainActivity.getActiveInstance(), music);
                    DailyMusicAdapter.this.notifyDataSetChanged();
                }
            });
            // Label priority: downloaded first, then free, then non-VIP, else the plain download
            // label.
            if (MusicListUtils.isDownloaded(music)) {
                holder.downloadButton.setText(R.string.play_download_success);
            } else {
                if (music.isFree()) {
                    holder.downloadButton.setText(R.string.play_download_pay);
                } else if (!music.isVip()) {
                    holder.downloadButton.setText(R.string.play_download_vip);
                } else {
                    holder.downloadButton.setText(R.string.play_download);
                }
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it go straight into the
     * adapter's data.
     */
    public List<Music> getMusicList() {
        return musicList;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    @NonNull
    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The configured factory gets the first chance to build the holder, and only a null result
        // falls back to inflation.
        BaseAdapter.BaseViewHolder holder = ServiceLocator.configHolder.getViewHolderFactory().createHolder(this, parent, viewType);
        if (holder != null) {
            return holder;
        }
        // Inflated against parent but not attached, as RecyclerView expects for item views.
        View v = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_daily_musiclist, parent, false);
        return new MusicViewHolder(v);
    }
    public void appendMusicList(List<Music> musicList) {
        // Adds to the end without clearing, so appending the same list twice duplicates rows; a
        // null argument makes addAll throw.
        this.musicList.addAll(musicList);
        // Logs the size of the added batch, because the parameter shadows the field, not the new
        // total.
        KwLog.logInfo(TAG, "setBaseQukuItems " + musicList.size());
        notifyDataSetChanged();
    }
    public void setNightMode(boolean nightMode) {
        // Only stores the flag; rows take the new colors when they are next bound.
        isNightMode = nightMode;
    }
}
