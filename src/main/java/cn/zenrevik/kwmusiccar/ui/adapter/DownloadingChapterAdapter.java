/*
 * Shows chapters being downloaded, each row with a two-digit index, book name, chapter name,
 * progress bar, state label and delete icon. setChapters replaces the list by reference and
 * refreshes. getItemCount and getItem read that list directly, so it must not be null. A delete
 * click reports the row position stored in the icon's tag to OnPositionClickListener. Each bind
 * reads progress and state from the ChapterItem's DownloadTask.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;
import download.db.DownloadTask;
import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import j3.ChapterItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadingChapterAdapter  extends BaseAdapter {
    private static final String TAG = "i";

    private OnPositionClickListener listener;

    /**
     * Starts empty so the adapter can be shown before setChapters is called; getChapters returns
     * this same list.
     */
    private List<ChapterItem> chapters = new ArrayList<>();

    /**
     * 设置数据 通知数据集变化
     * @param data
     */
    public void setChapters(List<ChapterItem> data) {
        this.chapters = data;
        // Callers must pass a non-null list, since its size is read for this log line.
        KwLog.logDebug(TAG, "setData " + data.size());

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ChapterItem info = getItem(position);

        // onCreateViewHolder here always returns a DownloadingChapterHolder, which this unchecked
        // cast relies on.
        final DownloadingChapterHolder chapterHolder = (DownloadingChapterHolder) holder;
        // The display index is one-based and zero-padded below ten: position 0 shows 01, position
        // 8 shows 09 and position 9 shows 10.
        int realIndex= position+1;
        String sindex = realIndex + "";
        if (position < 9) {
            sindex = "0" + sindex;
        }

        chapterHolder.indexView.setText(sindex);

        // The tag holds the position at bind time; the click handler reads it back rather than
        // capturing position, and it skips the callback when no listener is set.
        chapterHolder.deleteView.setTag(position);
        chapterHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    Integer position = (Integer) v.getTag();
                    listener.onPositionClick(position);
                }
            }
        });

        // The theme is reapplied on each bind, so a skin change shows on the next refresh.
        chapterHolder.applyTheme();
        DownloadTask task = info.getTask();

        ChapterBean chapter = info.getChapter();
        //当前没有播放状态的头标，设置index可见
        chapterHolder.indexView.setVisibility(View.VISIBLE);
        //艺术家放书名
        if (TextUtils.isEmpty(chapter.mBookName)) {
            chapterHolder.artistView.setText("");
            chapterHolder.artistView.setVisibility(View.GONE);
        }else {
            chapterHolder.artistView.setVisibility(View.VISIBLE);
            chapterHolder.artistView.setText(chapter.mBookName);
        }
        //章节名
        chapterHolder.titleView.setText(chapter.mName);

        //进度条
        chapterHolder.progressBar.setMax(100);
        // task.progress is scaled by 100 against a max of 100, so 0.5 fills half the bar, and the
        // Downloading label below shows 50.00%.
        chapterHolder.progressBar.setProgress((int) (task.progress * 100));
        //进度显示
        switch (task.state) {
            case Failed:
                chapterHolder.stateView.setText("下载失败");
                break;
            case Finished:
                chapterHolder.stateView.setText("下载完成");
                break;
            case Downloading:
                chapterHolder.stateView.setText(StringUtils.format("%.2f", task.progress * 100) + "%");
                break;
            case Paused:
                chapterHolder.stateView.setText("暂停");
                break;
            // Preparing falls through to Waiting, so both show the same waiting label.
            case Preparing:
            case Waiting:
                chapterHolder.stateView.setText("等待中");
                break;
        }




    }

    /**
     * Returns the adapter's own list reference, not a copy.
     */
    public List<ChapterItem> getChapters() {
        return chapters;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public ChapterItem getItem(int position) {
        return chapters.get(position);
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_ctdownload_music_list, parent, false);
        return new DownloadingChapterHolder(view);
    }



    public void setOnItemClickListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    public static class DownloadingChapterHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView artistView;
        private TextView stateView;
        private ProgressBar progressBar;
        private TextView indexView;
        private IconFontTextView deleteView;

        public DownloadingChapterHolder(View view) {
            super(view);

            titleView = view.findViewById(androidx.media.R.id.text);

            artistView = view.findViewById(R.id.text_artist);
            indexView = view.findViewById(R.id.text_index);
            stateView = view.findViewById(R.id.tv_state);
            progressBar = view.findViewById(R.id.pb_downloading);
            deleteView = view.findViewById(R.id.iv_delete);
        }


        /**
         * All five text views, including the delete icon, get the same c2 color for the current
         * skin mode.
         */
        public void applyTheme() {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2),deleteView, titleView,stateView,artistView,indexView);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), deleteView, titleView,stateView,artistView,indexView);
            }

        }
    }
    public interface OnPositionClickListener {
        void onPositionClick(int groupPosition);
    }
}
