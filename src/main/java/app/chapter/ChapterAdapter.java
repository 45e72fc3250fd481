/*
 * Shows a list of ChapterBean rows in a RecyclerView. setChapters copies chapters into the
 * adapter's own list, and onBindViewHolder colours each row by theme, then checks it against the
 * player's current chapter, which is looked up only when the player content type is 4. The
 * matching row gets a playing icon, a highlighted background and a bold title; every other row
 * shows its 1-based index and a played-progress label. Each row also shows play count, duration
 * and either a delete or a download control. updatePlayingState and onBindViewHolder share
 * playingPosition so that a change of current chapter redraws both the old and the new playing
 * row.
 */
package app.chapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewStyleUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import download.db.DownloadTask;
import recent.RecentDataManager;
import skin.SkinManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChapterAdapter extends BaseAdapter {
    /**
     * Called with the row's bound position when its download icon is clicked; the click handler
     * calls it without a null check, so it must be set before download icons can be clicked.
     */
    private OnDownloadClickListener downloadListener;
    /**
     * Called with the row's bound position in delete mode; like the download listener it must be
     * set before delete icons can be clicked.
     */
    private OnDeleteClickListener deleteListener;
    /**
     * Owned by the adapter: setChapters copies into it, so later edits to the caller's list do not
     * reach the rows.
     */
    private final List<ChapterBean> chapters;
    /**
     * Index of the row last found to be the current chapter, or -1 for none; onBindViewHolder sets
     * it when it binds the playing row, and updatePlayingState reads it and resets it.
     */
    private int playingPosition;
    /**
     * Chooses the delete control over the download control at bind time.
     */
    private boolean deleteMode;
    /**
     * Null means follow the skin's deep mode; once setDarkTheme stores a value, that value decides
     * the colours instead.
     */
    private Boolean darkTheme;

    /**
     * Progress is compared with duration * 1000, so it is in milliseconds and duration is in
     * seconds. The percentage is progress * 100 / duration / 1000, e.g. progress 30000 with
     * duration 120 gives 25.0, labelled 25%.
     */
    private final String formatProgress(int progress, int duration) {
        float value = progress * 100.0F / duration / 1000.0F;
        // A tiny nonzero share such as 500 ms of 120 s (0.42) is shown as 1, and 99.x is held at
        // 99, so neither rounds to 0% or 100% while some of the chapter is left.
        if (value > 0.0D && value < 0.99D) {
            value = 1.0F;
        } else if (value > 99.0F && value < 100.0F) {
            value = 99.0F;
        }

        double percent = Math.ceil(value);
        // Within the last second the finished label wins, e.g. progress 119500 of 120 s, since
        // 119500 >= 119000. With duration 0 this branch is skipped, and the next one needs
        // progress below -1000, so the result is empty.
        if (duration > 0 && progress >= duration * 1000 - 1000) {
            return "已播完";
        } else {
            // Zero or negative progress gives an empty string, which leaves the label blank.
            return progress > 0 && progress < duration * 1000 - 1000 ? "已播" + StringUtils.format("%.0f", percent) + "%" : "";
        }
    }

    /**
     * Duration is in seconds and is shown as elapsed time: 125 gives 02:05, and 3725 gives
     * 01:02:05 once the value reaches an hour.
     */
    private final String formatDuration(int duration) {
        Date date = new Date((long) (duration * 1000));
        SimpleDateFormat dft;
        if (duration >= 3600) {
            dft = new SimpleDateFormat("HH:mm:ss");
        } else {
            dft = new SimpleDateFormat("mm:ss");
        }

        // Formatting in GMT+0 keeps the local zone offset out of the epoch-based Date, so it reads
        // as a plain length of time.
        dft.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return dft.format(date);
    }

    /**
     * Counts are shown in units of ten thousand to one decimal, followed by the ten-thousand unit
     * character, e.g. 123456 gives 12.3 and 5000 gives 0.5.
     */
    private final String formatPlayNum(long num) {
        Float tenThousands = (float) num / 10000.0F;
        return StringUtils.format("%.1f", tenThousands) + "万";
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder baseHolder, int position) {
        super.onBindViewHolder(baseHolder, position);
        // Only ChapterViewHolder rows are filled in; any other holder keeps whatever the base
        // adapter bound.
        if (!(baseHolder instanceof ChapterViewHolder)) {
            return;
        }
        ChapterViewHolder holder = (ChapterViewHolder) baseHolder;
        ChapterBean item = getItem(position);
        ChapterBean recent = null;
        // Only content type 4 resolves a current chapter; for any other type recent stays null,
        // and each row is compared against null.
        switch (PlayerStateManager.getInstance().getPlayerState().getContentType()) {
            case 4:
                recent = RecentDataManager.getPlayer().getCurrentChapter();
                break;
        }

        // Theme colours come first: c1 for the title and index, c3 for secondary text. Rows that
        // are not playing later replace the progress colour set here.
        if (darkTheme != null ? darkTheme : SkinManager.getInstance().isDeepMode()) {
            ViewStyleUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), holder.titleView, holder.indexView);
            ViewStyleUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c3), holder.artistView, holder.downloadView, holder.deleteView, holder.playNumView, holder.timeView, holder.playCountIcon, holder.timeIcon);
            ViewStyleUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_vip), holder.progressView);
        } else {
            ViewStyleUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), holder.titleView, holder.indexView);
            ViewStyleUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c3), holder.downloadView, holder.deleteView, holder.artistView, holder.playNumView, holder.timeView, holder.playCountIcon, holder.timeIcon, holder.progressView);
        }

        // Holders are recycled, so both branches set every view they touch. Otherwise a row that
        // used to be the playing one would keep its icon, background or bold title.
        if (item.equals(recent)) {
            this.playingPosition = position;
            holder.indexView.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            PlayProxy.Status status = RecentDataManager.getPlayer().getStatus();
            Drawable skinDrawable1;
            // Paused or stopped playback shows the static first frame; playing and buffering start
            // the looping animation. The cast assumes the anim_page_playing skin drawable is an
            // AnimationDrawable.
            if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                skinDrawable1 = SkinManager.getInstance().getSkinDrawable(R.drawable.gif_00000);
                holder.playIcon.setImageDrawable(skinDrawable1);
            } else {
                skinDrawable1 = SkinManager.getInstance().getSkinDrawable(R.drawable.anim_page_playing);
                holder.playIcon.setImageDrawable(skinDrawable1);
                Drawable drawable = holder.playIcon.getDrawable();
                AnimationDrawable ad = (AnimationDrawable) drawable;
                ad.setOneShot(false);
                ad.start();
            }

            Drawable skinDrawable;
            if (darkTheme != null ? darkTheme : SkinManager.getInstance().isDeepMode()) {
                skinDrawable = SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_item_music_deep);
                ViewStyleUtils.setBackground(skinDrawable, holder.itemView);
                ViewStyleUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), holder.titleView);
            } else {
                skinDrawable = SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_item_music);
                ViewStyleUtils.setBackground(skinDrawable, holder.itemView);
                ViewStyleUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), holder.titleView);
            }

            holder.titleView.getPaint().setFakeBoldText(true);
            // The playing row shows no progress text; the playing icon marks it instead.
            holder.progressView.setText("");
        } else {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            holder.playIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.gif_00000));
            // Clears the highlight background a recycled playing row may still carry.
            holder.itemView.setBackground((Drawable) null);
            holder.indexView.setText(String.valueOf(position + 1));
            holder.titleView.getPaint().setFakeBoldText(false);
            holder.progressView.setText(formatProgress(item.mProgress, item.mDuration));
            holder.progressView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.nowplaying_progress_color));
        }

        holder.titleView.setText(item.mName);
        ViewUtils.setDescription(holder.itemView, item.mName);
        ViewUtils.logEvent("ChapterItemAdapter", item.mName);
        // Rows with no release date hide that view instead of leaving an empty gap.
        if (TextUtils.isEmpty(item.mReleaseData)) {
            holder.artistView.setVisibility(View.GONE);
        } else {
            holder.artistView.setVisibility(View.VISIBLE);
            holder.artistView.setText(item.mReleaseData);
        }

        holder.playNumView.setText(formatPlayNum(item.mPlayNum));
        holder.timeView.setText(formatDuration(item.mDuration));
        if (this.isDeleteMode()) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.downloadView.setVisibility(View.GONE);
            // The handler reports the position captured at this bind, i.e. the index this row had
            // when it was last bound.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    deleteListener.onDeleteClick(position);
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
            // A global switch can hide the download control for every row.
            if (MusicListUtils.isDownloadHidden()) {
                holder.downloadView.setVisibility(View.GONE);
            } else {
                holder.downloadView.setVisibility(View.VISIBLE);
                // Icon text is chosen by the download task found for the chapter's mRid. With no
                // task, the chapter's DownIconType chooses a normal, VIP or paid download icon; a
                // finished task shows success; any other state shows the lyric_download text.
                DownloadTask downloadTask = RecentDataManager.getDownloadManager().getTask(item.mRid);
                ChapterBean.DownIconType iconType = item.getDownIcon();
                if (downloadTask == null) {
                    if (ChapterBean.DownIconType.NORMAL == iconType) {
                        holder.downloadView.setText(R.string.play_download);
                    } else if (ChapterBean.DownIconType.VIP == iconType) {
                        holder.downloadView.setText(R.string.play_download_vip);
                    } else if (ChapterBean.DownIconType.MONEY == iconType) {
                        holder.downloadView.setText(R.string.play_download_pay);
                    }
                } else if (downloadTask.state == DownloadState.Finished) {
                    holder.downloadView.setText(R.string.play_download_success);
                } else if (downloadTask.state == DownloadState.Downloading) {
                    holder.downloadView.setText(R.string.lyric_download);
                } else {
                    holder.downloadView.setText(R.string.lyric_download);
                }

                holder.downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View it) {
                        downloadListener.onDownloadClick(position);
                    }
                });
            }
        }
    }

    /**
     * Colours the rows for a dark (true) or light background instead of the skin's deep mode.
     */
    public void setDarkTheme(boolean darkTheme) {
        // Rebinding every row applies the new colours at once.
        this.darkTheme = darkTheme;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return this.deleteMode;
    }

    /**
     * Only stores the flag; rows switch between delete and download controls on their next bind,
     * so the caller needs to trigger a refresh.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setChapters(@NonNull List<ChapterBean> chapters) {
        // Clearing and copying keeps the adapter's own list instance; an empty input leaves the
        // list empty.
        this.chapters.clear();
        this.chapters.addAll(chapters);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.chapters.size();
    }

    @Override
    @NonNull
    public BaseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the application context and attachToRoot false, because the RecyclerView
        // attaches the row itself; every row uses the same layout and view holder type.
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_chapter, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    @NonNull
    public ChapterBean getItem(int position) {
        // No bounds check is made, so an index outside the list throws from List.get.
        return this.chapters.get(position);
    }

    /**
     * Finds the first row equal to the current chapter, skipping null entries. If the playing row
     * changed, it notifies both the new row and the old playingPosition row with payload 1 so each
     * rebinds. For example, moving from row 2 to row 5 notifies rows 5 and 2, and binding row 5
     * then stores 5 in playingPosition.
     */
    public void updatePlayingState(RecyclerView recyclerView, boolean isScrollTop) {
        ChapterBean recent = null;
        switch (PlayerStateManager.getInstance().getPlayerState().getContentType()) {
            case 4:
                recent = RecentDataManager.getPlayer().getCurrentChapter();
                break;
        }
        ChapterBean chapter;
        int position = -1;
        int i = 0;

        for (int size = chapters.size(); i < size; ++i) {
            chapter = chapters.get(i);
            if (chapter != null) {
                if (chapter.equals(recent)) {
                    position = i;
                    break;
                }
            }
        }

        // With isScrollTop set and a linear layout, the list scrolls to its first fully visible
        // item.
        if (isScrollTop && recyclerView != null) {
            RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
            if (layout instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layout).scrollToPosition(((LinearLayoutManager) layout).findFirstCompletelyVisibleItemPosition());
            }
        }

        if (position != this.playingPosition) {
            if (-1 != position) {
                this.notifyItemChanged(position, 1);
            }

            if (-1 != this.playingPosition) {
                this.notifyItemChanged(this.playingPosition, 1);
            }
        }

        // When no row matches, nothing would be rebound as playing to update the field, so it is
        // reset to -1 here.
        if (-1 == position) {
            this.playingPosition = -1;
        }

    }

    public void setDeleteListener(@NonNull OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public void setDownloadListener(@NonNull OnDownloadClickListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Starts with an empty list and no playing row (-1); the fragment is passed on to BaseAdapter.
     */
    public ChapterAdapter(Fragment fragment) {
        super(fragment);
        this.chapters = new ArrayList<>();
        this.playingPosition = -1;
    }

    /**
     * Receives the adapter position captured when the row was last bound.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Receives the adapter position captured when the row was last bound.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick(int position);
    }

    public static class ChapterViewHolder extends BaseAdapter.BaseViewHolder {
        private TextView playNumView;
        private TextView timeView;
        private TextView titleView;
        private TextView progressView;
        private TextView artistView;
        private IconFontTextView downloadView;
        private IconFontTextView deleteView;
        private IconFontTextView playCountIcon;
        private IconFontTextView timeIcon;
        private ImageView playIcon;
        private TextView indexView;

        /**
         * Looks each view up once per holder so binding does no searching. The title comes from
         * the text id in the androidx.media R class, not the app's own R.
         */
        public ChapterViewHolder(View itemView) {
            super(itemView);
            this.playNumView = (TextView) itemView.findViewById(R.id.text_play_num);
            this.timeView = (TextView) itemView.findViewById(R.id.text_time);
            this.titleView = (TextView) itemView.findViewById(androidx.media.R.id.text);
            this.indexView = (TextView) itemView.findViewById(R.id.text_index);
            this.artistView = (TextView) itemView.findViewById(R.id.text_artist);
            IconFontTextView collectView = (IconFontTextView) itemView.findViewById(R.id.iv_collect);
            this.deleteView = (IconFontTextView) itemView.findViewById(R.id.iv_delete);
            this.downloadView = (IconFontTextView) itemView.findViewById(R.id.iv_download);
            IconFontTextView mvView = (IconFontTextView) itemView.findViewById(R.id.iv_mv);
            ImageView vipView = (ImageView) itemView.findViewById(R.id.img_vip);
            this.playIcon = (ImageView) itemView.findViewById(R.id.img_play);
            this.timeIcon = (IconFontTextView) itemView.findViewById(R.id.img_time);
            this.playCountIcon = (IconFontTextView) itemView.findViewById(R.id.img_playcount);
            this.progressView = (TextView) itemView.findViewById(R.id.text_playprogress);
        }
    }
}
