/*
 * Lists search suggestion strings and highlights the typed keyword inside each one. setData
 * replaces the suggestions and the keyword together and then refreshes. onBindViewHolder sets the
 * skin text color, then colors the first match of the keyword with the search_key color, or shows
 * plain text when there is no match.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import recycler.BaseAdapter;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索联想词
 * */
public class SearchAssociationAdapter extends BaseAdapter {

    private static final String TAG = "p0";

    /**
     * setData stores the caller's list object; getItemCount treats a null list as empty.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Must be set through setData before any bind, since binding searches each item for it.
     */
    private String keyword;

    public SearchAssociationAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AssociationViewHolder viewHolder = (AssociationViewHolder) holder;
        String item = getItem(position);

        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), viewHolder.textView);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), viewHolder.textView);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item);
        // The color is read through the context field inherited from the base adapter.
        ColorStateList blue = ColorStateList.valueOf(context.getResources().getColor(R.color.search_key));
        int index = item.indexOf(keyword);
        int end = item.indexOf(keyword) + keyword.length();
        // Only the first occurrence is colored. For item "周杰伦稻香" and keyword "稻香", indexOf gives 3
        // and the span covers characters 3 to 5, leaving "周杰伦" in the skin color.
        if (index >= 0) {
            spannableStringBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, blue, null), item.indexOf(keyword), item.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.textView.setText(spannableStringBuilder);
        } else {
            // With no match the plain string is set, so a recycled row keeps no leftover span.
            viewHolder.textView.setText(item);
        }
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = KwApp.getInstance();
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_association, parent, false);
        return new AssociationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<String> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
        // Logs the new count under TAG before the refresh.
        KwLog.logInfo(TAG, "setData " + items.size());
        notifyDataSetChanged();
    }

    public static class AssociationViewHolder extends BaseViewHolder {
        private TextView textView;

        public AssociationViewHolder(@NonNull View itemView) {
            super(itemView);

            // The text view id comes from androidx.media's R class, not the app's.
            textView = itemView.findViewById(androidx.media.R.id.text);
        }
    }
}
