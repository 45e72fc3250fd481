/*
 * Lists download tasks, each with a two-digit index, the song name and a delete button. Tasks that
 * are still in progress also get a progress bar and a status label. setData installs the caller's
 * list as it is, getItem reads from it through ListUtils, and a null list counts as empty. Each
 * bind first hides the optional views and then shows only those the task's state needs, because
 * rows are recycled. onCreateViewHolder lets ConfigHolder supply a holder first, and onBindExtra
 * gives holder subclasses a hook that runs after the standard binding.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.ListUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import app.auto.ConfigHolder;
import download.DownloadTask;
import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import app.manager.ServiceHub;
import skin.SkinManager;

import java.util.List;

public class DownloadItemAdapter extends BaseAdapter {
    /**
     * Stays null until setData is called; getItemCount treats null as zero rows.
     */
    private List<DownloadTask> items = null;

    public static class DownloadViewHolder extends BaseViewHolder {
        protected TextView titleText;
        private ProgressBar progressBar;
        protected TextView stateText;
        protected TextView indexText;
        protected TextView artistText;
        private ImageView playIcon;
        private IconFontTextView collectIcon;
        private IconFontTextView deleteIcon;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(androidx.media.R.id.text);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_downloading);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            indexText = (TextView) itemView.findViewById(R.id.text_index);
            artistText = (TextView) itemView.findViewById(R.id.text_artist);
            collectIcon = (IconFontTextView) itemView.findViewById(R.id.iv_collect);
            deleteIcon = (IconFontTextView) itemView.findViewById(R.id.iv_delete);
            ImageView vipIcon = (ImageView) itemView.findViewById(R.id.img_vip);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);
        }

        /**
         * Empty hook, called with the position at the end of each bind, so subclasses can bind
         * extra views.
         */
        protected void onBindExtra(int position) {
        }


        public void applyTheme() {
            if (SkinManager.getInstance().isDeepMode()) {
                // One color is applied to every text and icon view, chosen from the skin mode.
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), deleteIcon, titleText, stateText, artistText, collectIcon, indexText);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), deleteIcon, titleText, stateText, artistText, collectIcon, indexText);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder h, int position) {
        super.onBindViewHolder(h, position);
        int temp = position;
        final DownloadTask task = getItem(temp);
        DownloadItemAdapter.DownloadViewHolder holder = (DownloadViewHolder) h;
        // The index is one-based and padded to two digits below ten: position 0 shows "01",
        // position 8 shows "09" and position 9 shows "10".
        String index = (temp + 1) + "";
        if (temp < 9) {
            index = "0" + index;
        }
        holder.indexText.setText(index);
        holder.deleteIcon.setTag(position);
        // The listener is replaced on every bind so it always captures the task now shown in this
        // row. It asks the download manager to delete that task and shows a forced toast saying
        // whether the deletion succeeded.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServiceHub.getDownloadMgr().deleteTask(task)) {
                    ToastUtils.postToastForced("已删除");
                } else {
                    ToastUtils.postToastForced("删除失败");
                }
            }
        });
        // The state views are reset to hidden before the switch. Without this, a recycled row that
        // showed a downloading task would keep its bar and label when reused for a task in a state
        // the switch does not list.
        holder.stateText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.applyTheme();
        holder.collectIcon.setVisibility(View.GONE);
        holder.indexText.setVisibility(View.VISIBLE);
        holder.artistText.setVisibility(View.GONE);
        ViewUtils2.setVisibility(View.GONE, holder.playIcon);

        // 设置标题
        holder.titleText.setText(task.music.name);
        // 设置进度
        holder.progressBar.setMax(100);
        // Progress is treated as a fraction from 0 to 1, scaled to the bar's maximum of 100. For
        // example, 0.4567 fills the bar to 45 after truncation to int.
        holder.progressBar.setProgress((int) (task.progress * 100));
        // 设置状态
        switch (task.state) {
            case Downloading:
                holder.stateText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                float currProgressPercent = task.progress * 100;
                // The label keeps two decimals, so a progress of 0.4567 is shown as "45.67%".
                String progressString = StringUtils.format("%.2f", currProgressPercent);
                holder.stateText.setText(progressString + "%");
                break;
            case Paused:
                holder.stateText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.stateText.setText("暂停");
                break;
            case Failed:
                holder.stateText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.stateText.setText("下载失败");
                break;
            // Preparing and Waiting fall through to the same waiting label.
            case Preparing:
            case Waiting:
                holder.stateText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.stateText.setText("等待中");
                break;
        }
        holder.onBindExtra(temp);
    }

    @Override
    public DownloadTask getItem(int index) {
        return ListUtils.get(items, index);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // A holder from ConfigHolder is returned as it is. The default layout is inflated, with
        // the application context, only when ConfigHolder gives null.
        BaseViewHolder holder = ConfigHolder.Companion.getInstance().createViewHolder(this, viewGroup, viewType);
        if (holder != null) {
            return holder;
        }
        View v = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_download_music_list, viewGroup, false);
        return new DownloadItemAdapter.DownloadViewHolder(v);
    }

    public void setListType(ListType listType) {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, logs the new row count and
     * redraws everything.
     */
    public void setData(List<DownloadTask> data) {
        items = data;
        KwLog.logDebug("DownloadItemAdapter", "[setData] "+getItemCount());
        notifyDataSetChanged();
    }
}
