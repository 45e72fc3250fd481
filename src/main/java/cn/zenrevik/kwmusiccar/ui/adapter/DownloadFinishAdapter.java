/*
 * Lists finished downloaded books, each row with a cover, a name and a delete icon. setBooks swaps
 * in the caller's list and refreshes. A null list shows nothing, because getItem and getItemCount
 * both check for it. Binding loads the cover through a blur-transformed request, colors the text
 * for the current skin mode and wires the delete icon to OnBookClickListener with the row's book
 * id.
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
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;
import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import java.util.List;

/**
 * 已经下载完成的书籍
 */
public class DownloadFinishAdapter  extends BaseAdapter {

    private Context context;
    private OnBookClickListener listener;

    /**
     * Null until setBooks runs; the list is held by reference rather than copied, so later changes
     * to it show only after another setBooks or notify.
     */
    private List<BookBean> books = null;

    /**
     * Built in the constructor with BlurTransformation at the x6 dimension and shared by every
     * cover load.
     */
    private KwRequestOptions requestOptions;

    public void setBooks(List<BookBean> books) {
        this.books = books;

        notifyDataSetChanged();
    }


    public DownloadFinishAdapter(Fragment fragment, Context appContext, OnBookClickListener listener) {
        super(fragment);
        this.context = appContext;
        this.listener = listener;
        int dimensionPixelOffset = appContext.getResources().getDimensionPixelOffset(R.dimen.x6);
        //初始化glide通用请求配置
        requestOptions = ImageLoader.getInstance().newRequestOptions().addTransformation(new BlurTransformation(appContext, dimensionPixelOffset));
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BookBean bookData = getItem(position);
        // Covers a null books list or a null entry; the row then keeps whatever it showed before.
        if(bookData == null){
            return;
        }
        DownloadFinishHolder downloadFinishHolder = null;
        if(holder instanceof DownloadFinishHolder){
            downloadFinishHolder = (DownloadFinishHolder) holder;
        }
        if (downloadFinishHolder == null) {
            return;
        }
        downloadFinishHolder.nameView.setText(bookData.mName);

        ImageLoader.with(fragment).load(bookData.mImgUrl).apply(requestOptions).into(downloadFinishHolder.coverView);

        // The color is chosen on every bind, so rebinding after a skin switch picks up the new
        // mode; the name and the delete icon share one color.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), downloadFinishHolder.nameView, downloadFinishHolder.deleteView);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), downloadFinishHolder.nameView, downloadFinishHolder.deleteView);
        }
        // bookData is captured per bind, so the callback reports the id of the book shown when the
        // row was last bound; listener comes from the constructor and is called without a null
        // check.
        downloadFinishHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBookClick(bookData.mBookId);
            }
        });
    }

    @Override
    public BookBean getItem(int position) {
        if(books == null){
            return null;
        }
        return books.get(position);
    }

    @Override
    public int getItemCount() {
       if(books == null){
            return 0;
        }
        return books.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates with the context passed to the constructor rather than the parent's context.
        View v = LayoutInflater.from(context).inflate(R.layout.downloadfinish_item, parent, false);

        return new DownloadFinishHolder(v);
    }

    public static class DownloadFinishHolder extends BaseViewHolder {

        private IconFontTextView deleteView;
        private ImageView coverView;
        private TextView nameView;

        public DownloadFinishHolder(View view) {
            super(view);
            deleteView = view.findViewById(R.id.delete_book);
            coverView = view.findViewById(R.id.img_cover);
            nameView = view.findViewById(R.id.text_name);
        }
    }

    public interface OnBookClickListener {
        void onBookClick(long bookId);
    }
}
