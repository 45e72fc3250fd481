/*
 * Binds a list of Music entries into RecyclerView rows showing title, artist, index, quality
 * badges, a collect button and a download or delete button, with an optional loading footer at the
 * end. Rows are told apart by itemType: a Music whose itemType is -1001 is the footer, and any
 * other is a song row with view type -1000. onCreateViewHolder builds a RefreshFooter for the
 * footer, or asks the ServiceLocator config holder for a song holder and otherwise inflates
 * item_search_music_result. The adapter owns its list: setMusics replaces its contents, the footer
 * methods touch only the last element, and setDarkMode rebinds every row with the other palette.
 * Playing, favourite and download state are read only while binding, so a row shows a change only
 * once it is rebound.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import recycler.BaseAdapter.BaseViewHolder;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshFooter;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.auto.ServiceLocator;
import app.manager.ServiceHub;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Music rows are bound against the fragment from BaseFragmentAdapter, which supplies the Context
 * for resource strings.
 */
public class MusicItemAdapter extends BaseFragmentAdapter {
    /**
     * Backing list for positions and item count; the footer, when present, is its last element.
     */
    private List<Music> musics = new ArrayList<>();
    /**
     * Starts from the skin's deep mode at construction and afterwards changes only through
     * setDarkMode.
     */
    private boolean darkMode = SkinManager.getInstance().isDeepMode();
    /**
     * When true, the download button reads "del" and asks before removing the song instead of
     * downloading it.
     */
    private boolean editMode = false;

    public MusicItemAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Rows need a live fragment because the collect label is read through requireContext().
        super.onBindViewHolder(holder, position);

        // fill viewHolder
        Fragment fragment = getFragment();
        if (fragment == null) {
            KwLog.logWarn("MusicItemAdapter", "onBindViewHolder fragment is null");
            return;
        }

        // loading footer item (-1001) has nothing to bind
        if (getItemViewType(position) == -1001) {
            return;
        }

        // The cast assumes song rows come from a MusicViewHolder, either from the config holder or
        // from the inflated fallback.
        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        Music item = getItem(position);
        // Unavailable songs grey out all four text views with the c4 colour; available ones use c1
        // for title and index and c2 for artist and download.
        if (item.isUnavailable()) {
            if (darkMode) {
                ViewUtils2.setTextColor(SkinManager.getInstance()
                        .getSkinColor(R.color.deep_text_c4), viewHolder.title,
                        viewHolder.index, viewHolder.artist,viewHolder.downloadButton);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance()
                        .getSkinColor(R.color.shallow_text_c4), viewHolder.title,
                        viewHolder.index, viewHolder.downloadButton, viewHolder.artist);
            }
        } else {
            if (darkMode) {
                ViewUtils2.setTextColor(SkinManager.getInstance()
                        .getSkinColor(R.color.deep_text_c1), viewHolder.title, viewHolder.index);
                ViewUtils2.setTextColor(SkinManager.getInstance()
                        .getSkinColor(R.color.deep_text_c2), viewHolder.artist, viewHolder.downloadButton);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance()
                        .getSkinColor(R.color.shallow_text_c1), viewHolder.title,
                        viewHolder.index);
                ViewUtils2.setTextColor(SkinManager.getInstance()
                        .getSkinColor(R.color.shallow_text_c2), viewHolder.downloadButton, viewHolder.artist);
            }
        }
        viewHolder.title.setText(item.name);
        ViewUtils.setDescription(viewHolder.itemView, item.name);
        ViewUtils.logEvent("MusicItemAdapter", item.name);
        viewHolder.artist.setText(item.artist);
        // One-based display number, so position 0 shows "1"; the footer sits last, so it never
        // shifts song numbers.
        viewHolder.index.setText(position + 1 + "");
        // The VIP badge appears only for a song that is not free, not unavailable and not already
        // paid.
        if (!item.isFree() && !item.isUnavailable() && !item.isPaid()) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }
        // Only the first matching badge is shown, in this order: qualityType 1, qualityType 3,
        // Dolby, Zply, Zpga501, Hi-Res. A song with qualityType 1 that is also Hi-Res therefore
        // shows only the vinyl icon.
        if (item.qualityType == 1) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_vinly_icon, viewHolder.hiresIcon);
        } else if (item.qualityType == 3) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_51_icon, viewHolder.hiresIcon);
        } else if (item.isDolby()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_db_icon, viewHolder.hiresIcon);
        } else if (item.isZply()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_zply_icon, viewHolder.hiresIcon);
        } else if (item.isZpga501()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_zpga501_icon, viewHolder.hiresIcon);
        } else if (item.isHiRes()) {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.hiresIcon);
            ViewUtils2.setImageResource(R.drawable.list_hirs_icon, viewHolder.hiresIcon);
        } else {
            ViewUtils2.setVisibility(View.GONE, viewHolder.hiresIcon);
        }

        // The currently playing song gets the playing marker and is bound with the playing flag
        // set to true.
        if (PlayerStateManager.getInstance().isPlayingMusic(item)) {
            markHolderPlaying(viewHolder);
            viewHolder.bindState(darkMode, item, true, position);
        } else {
            viewHolder.bindState(darkMode, item, false, position);
        }
        // The collect button is offered only for songs with a positive rid that are available;
        // others have it hidden.
        if (item.rid > 0 && !item.isUnavailable()) {
            viewHolder.collectButton.setVisibility(View.VISIBLE);
            // Membership in the list named "我喜欢听" decides the label: contained songs show
            // "collected" in the unfavorite colour, others show the like label in the palette's c2
            // colour.
            if (ServiceHub.getListMgr().getMusicListByName("我喜欢听").getMusics().contains(item)) {
                ViewUtils2.setTextColor(SkinManager.getInstance()
                        .getSkinColor(R.color.unfavorite), viewHolder.collectButton);
                viewHolder.collectButton.setText(fragment.requireContext().getResources().getString(R.string.collected));
            } else {
                viewHolder.collectButton.setText(fragment.requireContext().getResources().getString(R.string.lyric_like));
                if (darkMode) {
                    ViewUtils2.setTextColor(SkinManager.getInstance()
                            .getSkinColor(R.color.deep_text_c2), viewHolder.collectButton);
                } else {
                    ViewUtils2.setTextColor(SkinManager.getInstance()
                                    .getSkinColor(R.color.shallow_text_c2),
                            viewHolder.collectButton);
                }
            }
            // The item is captured per bind, so a recycled holder collects the song it was last
            // bound to.
            viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicListUtils.collect(item, 11);
                }
            });
        } else {
            viewHolder.collectButton.setVisibility(View.GONE);
        }
        // The listener checks edit mode on each click, not at bind time, so toggling the mode
        // changes what a click does without a rebind.
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode()) {
                    DialogUtils.showAlertDialogTwo(MainActivity.getActiveInstance(), null,
                            "是否删除歌曲?", "删除", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only the positive "删除" button acts; the dialog is dismissed
                                    // first whichever button was pressed.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        LocalMusicScanner.getInstance()
                                                .addMusic(ServiceHub.getListMgr().
                                                        getMusicListByName(ListType.LIST_LOCAL_ALL.getName()), item, ListType.LIST_LOCAL_ALL);
                                        // Songs without a positive rid are also removed from the
                                        // "list.temporary" list.
                                        if (item.rid <= 0) {
                                            ServiceHub.getListMgr()
                                                    .removeMusic("list.temporary", item);
                                        }
                                    }
                                }
                            });
                } else {
                    MusicListUtils.download(MainActivity.getActiveInstance(), item);
                }
            }
        });
        // Label priority: edit mode, then hidden downloads, then already downloaded, paid, needs
        // VIP, and plain download.
        if (isEditMode()) {
            viewHolder.downloadButton.setText(R.string.del);
        } else if (MusicListUtils.isDownloadHidden()) {
            viewHolder.downloadButton.setVisibility(View.GONE);

        } else if (MusicListUtils.isDownloaded(item)) {
            viewHolder.downloadButton.setText(R.string.play_download_success);
        } else if (item.isPaid()) {
            viewHolder.downloadButton.setText(R.string.play_download_pay);
        } else if (!item.isDownloadFree()) {
            viewHolder.downloadButton.setText(R.string.play_download_vip);
        } else {
            viewHolder.downloadButton.setText(R.string.play_download);
        }
    }

    /**
     * Returns early when the last element is already the footer, so repeated calls add only one.
     */
    public void addLoadingFooter() {
        if (musics.size() > 0 && musics.get(musics.size() - 1).itemType == -1001) {
            return;
        }

        // The footer is a bare Music whose only meaningful field is itemType, and it is appended
        // after the songs.
        Music item = new Music();
        item.itemType = -1001;
        musics.add(item);
        notifyItemInserted(musics.size() - 1);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    /**
     * Any itemType other than -1001 maps to the song view type -1000.
     */
    @Override
    public int getItemViewType(int position) {
        if (musics.get(position).itemType == -1001) {
            return -1001;
        }
        return -1000
                ;
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer holder wraps a RefreshFooter view and is never bound with data, since
        // onBindViewHolder returns before the cast for this type.
        if (viewType == -1001) {
            RefreshFooter refreshFooter = new RefreshFooter(parent.getContext());
            return new MusicViewHolder(refreshFooter);
        } else if (viewType == -1000) {
            // A holder from the config holder takes precedence; the layout is inflated only when
            // it returns null.
            BaseViewHolder viewHolder =
                    ServiceLocator.configHolder.get().createViewHolder(this, parent, viewType);
            if (viewHolder != null) {
                return viewHolder;
            }
            View view =
                    LayoutInflater.from(KwApp.getInstance()).
                            inflate(R.layout.item_search_music_result, parent, false);
            return new MusicViewHolder(view);
        }
        return null;
    }

    /**
     * Removes only a trailing footer; an empty list or a list ending in a song is left untouched.
     */
    public void removeLoadingFooter() {
        if (musics.size() == 0) {
            return;
        }
        if (musics.get(musics.size() - 1).itemType != -1001) {
            return;
        }
        int position = musics.size() - 1;
        musics.remove(position);
        notifyItemRemoved(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMusics(List<Music> musics) {
        // Copies the given songs into the adapter's own list, so later changes to the caller's
        // list do not show until setMusics is called again; a footer present before is dropped.
        this.musics.clear();
        this.musics.addAll(musics);
        notifyDataSetChanged();
    }

    /**
     * Every visible row is rebound because the text colours for all rows depend on this flag.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        notifyDataSetChanged();
    }
}
