/*
 * Lists song search results, with an optional load-more footer stored in the same list as a Music
 * whose itemType is -1001. Each song row gets text colours by availability and theme, quality and
 * VIP badges, a playing state from PlayerStateManager, a favourite button tied to the likes list,
 * and a button that deletes or downloads depending on MusicListPreferences. setListPreferences
 * must be called before the first bind, because binding reads it without a check, and setDeepTheme
 * takes effect only at the next bind. Song holders come from ServiceLocator's config holder when
 * it supplies one, and from the default layout otherwise.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshFooter;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.auto.ServiceLocator;
import app.manager.ServiceHub;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐搜索结果适配器
 */
public class MusicResultAdapter extends BaseFragmentAdapter {
    private static final String TAG = "c";
    private List<Music> musics = new ArrayList<>();
    /**
     * Display switches for index and collect, album, more and play-button behaviour; read on every
     * bind.
     */
    private MusicListPreferences listPreferences;
    /**
     * Theme flag read at bind time; a change shows only after a rebind, for example through
     * refreshWithScroll.
     */
    private boolean deepTheme;

    public MusicResultAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        // A footer holder wraps a RefreshFooter, and its song view fields are null. So it only
        // gets a theme update and returns before any song binding.
        if (getItemViewType(position) == -1001) {
            if (musicViewHolder.itemView instanceof RefreshFooter) {
                ((RefreshFooter) musicViewHolder.itemView).updateTheme(deepTheme);
            }
            return;
        }
        Music music = getItem(position);
        // A null entry leaves the row as it was last bound.
        if (music == null) {
            return;
        }
        // Unavailable songs grey all four texts with the c4 colour. Available songs use c1 for
        // title and index and c2 for artist and the download button.
        if (music.isUnavailable()) {
            if (deepTheme) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c4), musicViewHolder.title, musicViewHolder.index, musicViewHolder.artist, musicViewHolder.downloadButton);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c4), musicViewHolder.title, musicViewHolder.index, musicViewHolder.downloadButton, musicViewHolder.artist);
            }
        } else {
            if (deepTheme) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), musicViewHolder.title, musicViewHolder.index);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), musicViewHolder.artist, musicViewHolder.downloadButton);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), musicViewHolder.title, musicViewHolder.index);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), musicViewHolder.downloadButton, musicViewHolder.artist);
            }
        }
        musicViewHolder.title.setText(music.name);
        ViewUtils.setDescription(musicViewHolder.itemView, music.name);
        ViewUtils.logEvent(TAG, music.name);
        musicViewHolder.artist.setText(music.artist);
        // The index is one-based: position 0 shows "1".
        musicViewHolder.index.setText(position + 1 + "");

        // The VIP badge is hidden only when album display is off and the song is free, unavailable
        // or needs payment; a free song with isShowAlbum true still shows it.
        if (!listPreferences.isShowAlbum() && (music.isFree() || music.isUnavailable() || music.needPay())) {
            musicViewHolder.vipIcon.setVisibility(View.GONE);
        } else {
            musicViewHolder.vipIcon.setVisibility(View.VISIBLE);
        }
        //设置音质标签
        if (music.effectType == 1) {
            // effectType 1 shows the list_vinly_icon badge and effectType 3 shows list_51_icon,
            // ahead of any tag check.
            ViewUtils2.setVisibility(View.VISIBLE, musicViewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_vinly_icon, musicViewHolder.hiresIcon);
        } else if (music.effectType == 3) {
            ViewUtils2.setVisibility(View.VISIBLE, musicViewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_51_icon, musicViewHolder.hiresIcon);
        } else {
            // For other effectType values the tags are checked in the order Dolby, zply, zpga,
            // hires. The first match picks the badge, and no match hides it.
            if (music.hasDolbyTag()) {
                musicViewHolder.hiresIcon.setVisibility(View.VISIBLE);
                ViewUtils2.setImageResource(R.drawable.list_db_icon, musicViewHolder.hiresIcon);
            } else if (music.hasZplyTag()) {
                musicViewHolder.hiresIcon.setVisibility(View.VISIBLE);
                ViewUtils2.setImageResource(R.drawable.list_zply_icon, musicViewHolder.hiresIcon);
            } else if (music.hasZpgaTag()) {
                musicViewHolder.hiresIcon.setVisibility(View.VISIBLE);
                ViewUtils2.setImageResource(R.drawable.list_zpga501_icon, musicViewHolder.hiresIcon);
            } else if (music.hasHiresTag()) {
                musicViewHolder.hiresIcon.setVisibility(View.VISIBLE);
                ViewUtils2.setImageResource(R.drawable.list_hirs_icon, musicViewHolder.hiresIcon);
            } else {
                musicViewHolder.hiresIcon.setVisibility(View.GONE);
            }
        }


        // The playing song's row is bound with hasData true, which hides the index and shows the
        // play indicator. Every other row is reset, because holders are reused.
        if (PlayerStateManager.getInstance().isPlayingMusic(music)) {
            markHolderPlaying(musicViewHolder);
            musicViewHolder.bindState(deepTheme, music, true, position);
        } else {
            musicViewHolder.bindState(deepTheme, music, false, position);
        }

        // The collect button appears only when index display is on and the song can be collected.
        if (listPreferences.isShowIndex() && MusicListUtils.canCollect(music)) {
            musicViewHolder.collectButton.setVisibility(View.VISIBLE);
            // Liked state is a contains() check on the songs of the likes list looked up by name;
            // a missing list or a null song list counts as not liked.
            MusicList musicList = ServiceHub.getListMgr().getMusicListByName("我喜欢听");
            List<Music> likes = null;
            if (musicList != null) {
                likes = musicList.getMusics();
            }
            if (likes != null && likes.contains(music)) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.unfavorite), musicViewHolder.collectButton);
                musicViewHolder.collectButton.setText(fragment.getContext().getResources().getString(R.string.collected));
            } else {
                musicViewHolder.collectButton.setText(fragment.getContext().getResources().getString(R.string.lyric_like));
                if (deepTheme) {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), musicViewHolder.collectButton);
                } else {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), musicViewHolder.collectButton);
                }
            }
            musicViewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bound song and 11 to MusicListUtils.toggleFavorite.
                    MusicListUtils.toggleFavorite(music, 11);
                }
            });
        } else {
            musicViewHolder.collectButton.setVisibility(View.GONE);
        }
        // isShowMore makes the button a delete button. Otherwise it is a download button whose
        // label follows the song's download state.
        if (listPreferences.isShowMore() || listPreferences.isShowPlayButton()) {
            musicViewHolder.downloadButton.setVisibility(View.VISIBLE);
            if (listPreferences.isShowMore()) {
                musicViewHolder.downloadButton.setText(R.string.del);
            } else {
                // A song that cannot be downloaded hides the button. The return skips only the
                // click listener, because this is the last step of the bind.
                if (!MusicListUtils.canDownload(music) || !listPreferences.isShowPlayButton()) {
                    musicViewHolder.downloadButton.setVisibility(View.GONE);
                    return;
                }
                // Label order: downloaded first, then pay (the song needs payment or album display
                // is on), then VIP when the song is not free to download, else plain download.
                if (MusicListUtils.isDownloaded(music)) {
                    musicViewHolder.downloadButton.setText(R.string.play_download_success);
                } else if (music.needPay() || listPreferences.isShowAlbum()) {
                    musicViewHolder.downloadButton.setText(R.string.play_download_pay);
                } else {
                    if (!music.isFreeDownload())
                        musicViewHolder.downloadButton.setText(R.string.play_download_vip);
                    else
                        musicViewHolder.downloadButton.setText(R.string.play_download);
                }
            }
            musicViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = MainActivity.getActiveInstance();
                    // The delete dialog needs an active MainActivity; without one the click takes
                    // the download branch.
                    if (listPreferences.isShowMore() && activity != null) {
                        DialogUtils.showAlertDialogTwo(activity, null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // -1 is DialogInterface.BUTTON_POSITIVE; any other button only
                                // dismisses the dialog.
                                if (which == -1) {
                                    LocalMusicScanner.getInstance().addMusic(ServiceHub.getListMgr().getMusicListByName(ListType.LIST_LOCAL_ALL.getListName()), music, ListType.LIST_LOCAL_ALL);
                                    // Songs with a zero or negative rid are also removed from
                                    // list.temporary.
                                    if (music.rid <= 0) {
                                        ServiceHub.getListMgr().removeMusic("list.temporary", music);
                                    }
                                }
                            }
                        });
                    } else {
                        MusicListUtils.download(activity, music);
                    }
                }
            });
        } else {
            musicViewHolder.downloadButton.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    // -1001 marks the load-more footer entry, -1000 a normal song row
    @Override
    public int getItemViewType(int position) {
        if (musics.get(position).itemType == -1001) {
            return -1001;
        }
        return -1000;
    }

    public void addFooter() {
        // Adding twice does nothing: if the last entry is already a footer, the method returns.
        if (musics.size() > 0 && musics.get(musics.size() - 1).itemType == -1001) {
            return;
        }
        // The footer is a blank Music marked -1001 and added at the end, so getItemCount counts it
        // and getMusics includes it.
        Music music = new Music();
        music.itemType = -1001;
        musics.add(music);
        this.notifyItemInserted(musics.size() - 1);
    }

    /**
     * Returns the live backing list, including a trailing footer entry if one is present.
     */
    public List<Music> getMusics() {
        return musics;
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    /**
     * With refresh true and a LinearLayoutManager, scrolls to the first fully visible row before
     * the full rebind, so that row stays in view; other managers only rebind.
     */
    public void refreshWithScroll(RecyclerView recyclerView, boolean refresh) {
        if (refresh && recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager clv = (LinearLayoutManager) layoutManager;
                clv.scrollToPosition(clv.findFirstCompletelyVisibleItemPosition());
            }
        }
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1001) {
            RefreshFooter footer = new RefreshFooter(parent.getContext());
            return new MusicViewHolder(footer);
        } else if (viewType == -1000) {
            // A holder from the config holder wins, and only a null result falls back to the
            // default search-result layout.
            BaseViewHolder viewHolder = ServiceLocator.configHolder.get().createViewHolder(this, parent, viewType);
            if (viewHolder != null) {
                return viewHolder;
            }
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_search_music_result, parent, false);
            return new MusicViewHolder(view);
        }
        return null;
    }

    public void removeFooter() {
        // Removes only a trailing footer; an empty list or a song in the last slot is left as it
        // is.
        if (musics.size() == 0 || musics.get(musics.size() - 1).itemType != -1001) {
            return;
        }
        int position = musics.size() - 1;
        musics.remove(position);
        notifyItemRemoved(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Music> list) {
        // Replaces every entry, including any footer, with copies taken from the given list.
        musics.clear();
        musics.addAll(list);
        notifyDataSetChanged();
    }

    public void setListPreferences(MusicListPreferences listPreferences) {
        this.listPreferences = listPreferences;
    }

    public void setDeepTheme(boolean deepTheme) {
        this.deepTheme = deepTheme;
    }

}
