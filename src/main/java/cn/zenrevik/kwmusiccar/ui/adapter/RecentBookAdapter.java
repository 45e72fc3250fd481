/*
 * Lists recently played books with a cover, name, chapter, play progress and delete icon, and
 * routes three kinds of tap to separate listeners. setBooks copies the given books into the
 * adapter's own list, so a null argument just clears it. Binding reads the shared playback status
 * from RecentDataManager: only the first row can show a pause icon, and the percentage and
 * play-time labels are filled only when the status is not INIT. The row layout is fixed by the
 * orientation at construction. The click listeners read the row position or book back from view
 * tags set during binding.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.kwmusixxxxx.R;
import recent.RecentDataManager;
import skin.SkinManager;
import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentBookAdapter extends BaseAdapter {

    private Context context;
    /**
     * timeFormat and date are created lazily by formatTime and reused on later calls, so no new
     * formatter is built per row.
     */
    private SimpleDateFormat timeFormat;
    private Date date;
    private KwRequestOptions requestOptions;

    /**
     * Read once from ScreenUtils.isPortraitMode in the constructor; a later orientation change
     * does not switch layouts for this adapter instance.
     */
    private boolean useAltLayout;

    private OnBookPlayListener playListener;
    private OnBookChapterClickListener chapterListener;
    private OnBookDeleteListener deleteListener;

    /**
     * Owned by the adapter: setBooks clears and refills it and never replaces the reference.
     */
    private List<RecentBean> books = new ArrayList<>();

    public RecentBookAdapter(Fragment fragment, Context appContext) {
        super(fragment);
        this.context = appContext;
        int dimensionPixelOffset = appContext.getResources().getDimensionPixelOffset(R.dimen.x12);

        //初始化glide通用请求配置
        requestOptions = ImageLoader.getInstance().newRequestOptions().addTransformation(new BlurTransformation(appContext,dimensionPixelOffset));
        useAltLayout = ScreenUtils.isPortraitMode();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof RecentBookHolder) {
            RecentBookHolder itemHolder = (RecentBookHolder)holder;
            RecentBean book = getItem(position);


            //设置item监听
            itemHolder.itemView.setTag(position);
            itemHolder.itemView.setOnClickListener(chapterClickListener);
            itemHolder.chapterView.setText(book.chapterName);
            itemHolder.nameView.setText(book.bookName);

            //删除按钮tag记录书，监听为书删除
            itemHolder.deleteView.setTag(book);
            itemHolder.deleteView.setOnClickListener(deleteClickListener);

            //获取播放状态
            PlayProxy.Status status = RecentDataManager.getInstance().getStatus();
            //第一个是播放状态
            if (position == 0 && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING)) {
                // BUFFERING counts as playing, so a loading first row already shows the pause
                // icon; every other row always shows the play icon.
                itemHolder.playIconView.setImageResource(R.drawable.tingshu_pause);
            } else {
                itemHolder.playIconView.setImageResource(R.drawable.tingshu_play);
            }

            //播放状态时，显示播放时间和文章百分比
            if (status != PlayProxy.Status.INIT) {
                float percentReaded = 0;
                // A zero duration leaves the percentage at 0 instead of dividing by zero.
                if (book.duration != 0) {
                    // progress is divided by duration and by 1000, then scaled to percent:
                    // progress 30000 with duration 60 gives 30000 / 60 / 1000 * 100 = 50.
                    percentReaded = (float) book.progress / (float) book.duration / 1000 * 100;
                }
                // Clamping keeps a started book from showing 0% and an unfinished one from
                // rounding up to 100%: 0.4 becomes 1 and 99.5 becomes 99, while 0 and values of
                // 100 or more are left as they are.
                if (percentReaded > 0 && percentReaded < 1) {
                    percentReaded = 1;
                } else if (percentReaded > 99 && percentReaded < 100) {
                    percentReaded = 99;
                }

                // Math.ceil rounds the clamped value up before the %.0f format, so 42.1 shows as
                // 43%.
                itemHolder.percentView.setText("已播"
                        + StringUtils.format("%.0f", Math.ceil(percentReaded))
                        + "%");

                // formatTime treats book.progress as milliseconds, so 125000 becomes 02:05.
                itemHolder.hasReadTimeView.setText("播放至" + formatTime(book.progress));
            }

            //设置播放按钮，tag记录书的位置
            itemHolder.coverView.setTag(position);
            itemHolder.coverView.setOnClickListener(playClickListener);
            ImageLoader.with(fragment).load(book.img).apply(requestOptions).into(itemHolder.coverView);
            itemHolder.applyTheme();

            // The last row hides its divider; other rows show it with a translucent white or black
            // background for deep or shallow mode.
            if (position == getItemCount() - 1) {
                itemHolder.divider.setVisibility(View.GONE);
            } else {
                itemHolder.divider.setVisibility(View.VISIBLE);
                itemHolder.divider.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.color.kw_common_cl_white_alpha_10 : R.color.kw_common_cl_black_alpha_10);
            }
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }


    @Override
    public RecentBean getItem(int position) {
        return books.get(position);
    }

    /**
     * 毫秒转换为 mm:ss
     */
    public String formatTime(long msec) {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
            date = new Date();
        } else {
            // Reapplying the pattern keeps the reused formatter on mm:ss.
            timeFormat.applyPattern("mm:ss");
        }

        // date is reused, so only its time is reset before each format.
        date.setTime(msec);

        return timeFormat.format(date);
    }

    @Override
    public RecentBookAdapter.RecentBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //根据屏幕方向选择item布局
        if (useAltLayout) {
            v = LayoutInflater.from(context).inflate(R.layout.mine_book_ite_ver, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.mine_book_item, parent, false);
        }
        return new RecentBookHolder(v);
    }

    public void setChapterListener(OnBookChapterClickListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    public void setDeleteListener(OnBookDeleteListener listener) {
        deleteListener = listener;
    }

    public void setPlayListener(OnBookPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Copies the elements instead of keeping the caller's list, so later changes to that list
     * don't reach the adapter until setBooks runs again.
     */
    public void setBooks(List<RecentBean> books) {
        this.books.clear();
        if (books != null) {
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    //删除按钮的监听
    protected View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //获取删除按钮tag备份的book
            RecentBean book = null;
            // The tag was set to the bound RecentBean during binding; a missing tag makes book
            // null and the click is ignored.
            try {
                book = (RecentBean) v.getTag();
            } catch (NumberFormatException e) {
                //ignore exception
            }
            if (book == null) {
                return;
            }

            // Only the delete_book view forwards to deleteListener, and only when one is set.
            switch (v.getId()) {
                case R.id.delete_book:
                    if (deleteListener != null) {
                        deleteListener.onDelete(RecentBookAdapter.this, book);
                    }

                    break;
            }
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playListener != null) {
                //获取tag的内容返回，book的位置
                int position = -1;
                try {
                    Object tag = v.getTag();
                    // Tags are Integers from binding; joining with an empty string turns the tag
                    // into text for parseInt, and a null or non-numeric tag is logged and leaves
                    // position at -1, so no callback runs.
                    position = Integer.parseInt("" + tag);
                } catch (NumberFormatException e) {
                    KwLog.logError("RecentBookListAdapter" ,"bookPlayIconClickListener NumberFormatException");
                }

                if (position >= 0) {
                    playListener.onPlay(RecentBookAdapter.this, position);
                }
            }
        }
    };

    private View.OnClickListener chapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (chapterListener != null) {
                //获取book的位置
                int position = -1;
                try {
                    Object tag = v.getTag();
                    position = Integer.parseInt("" + tag);
                } catch (NumberFormatException e) {
                    //ignore exception
                }

                if (position >= 0) {
                    // The book argument is always -1 here; only the position identifies the row.
                    chapterListener.onChapterClick(RecentBookAdapter.this, -1, position);
                }
            }
        }
    };

    public static class RecentBookHolder extends BaseViewHolder {

        protected ImageView playIconView;
        protected TextView nameView;
        protected TextView chapterView;
        protected TextView percentView;
        protected IconFontTextView deleteView;
        protected ImageView coverView;
        protected TextView hasReadTimeView;

        private View divider;

        public RecentBookHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.book_item_icon);
            playIconView = view.findViewById(R.id.book_item_play);
            nameView = view.findViewById(R.id.book_item_name);
            chapterView = view.findViewById(R.id.book_item_chapter);
            percentView = view.findViewById(R.id.book_item_read_percent);
            deleteView = view.findViewById(R.id.delete_book);
            hasReadTimeView = view.findViewById(R.id.book_item_has_read_time);
            divider = view.findViewById(R.id.diver);
        }


        /**
         * The book name gets the main text color, while the other labels and the delete icon get
         * the c2 color, for whichever skin mode is active.
         */
        public void applyTheme() {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), nameView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), chapterView, percentView, hasReadTimeView, deleteView);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), nameView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), chapterView, percentView, hasReadTimeView, deleteView);
            }
        }

    }

    // 删除按钮点击时回调，为书删除
    public interface OnBookDeleteListener {
        void onDelete(RecentBookAdapter bookAdapter, RecentBean book);
    }

    //点开某本书时回调
    public interface OnBookChapterClickListener {
        void onChapterClick(RecentBookAdapter bookAdapter, int book, int position);
    }

    //播放某本书时回调
    public interface OnBookPlayListener {
        void onPlay(RecentBookAdapter bookAdapter, int position);
    }
}
