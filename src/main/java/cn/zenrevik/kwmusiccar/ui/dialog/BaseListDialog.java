/*
 * Titled dialog with a vertical list, a confirm button and a background that follows the skin's
 * deep or light mode. The constructor sizes the window and inflates contentView at once, and
 * onCreate later finds the list and title and attaches the adapter. setListAdapter may be called
 * before or after onCreate, and the list is hidden when the adapter is missing or empty at
 * creation. The four-argument constructor also registers a theme listener that recolors the title
 * and background and refreshes the rows.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadQualityAdapter2;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;

import recycler.BaseAdapter;

import skin.SkinManager;

import java.util.List;

public class BaseListDialog extends ThemeAwareDialog {

    /**
     * Inflated in setupWindow, so subclasses can use it before onCreate runs.
     */
    protected View contentView;
    private TextView titleView;
    private RecyclerView listView;
    /**
     * Kept so onCreate and the theme listener can reach an adapter that was set before the list
     * view existed.
     */
    private BaseAdapter adapter;
    private String title;


    /**
     * Width and height of 0 select the default size.
     */
    public BaseListDialog(Context context, String title) {
        super(context, R.style.KwDialog);
        this.title = title;
        setupWindow(0, 0);
    }

    public BaseListDialog(Context context, String title, int width, int height) {
        super(context, R.style.KwDialog);
        this.title = title;
        setupWindow(width, height);
        // themeListener is a field initializer, which runs before this body, so it is non-null
        // here.
        setListener(themeListener);
    }

    /**
     * Builds a DownloadQualityAdapter2 already set up with the selection, the rows and the click
     * listener.
     */
    public static DownloadQualityAdapter2 createOptionAdapter(Context context, List<DownloadQualityAdapter2.QualityItem> items, int selectedBitrate, BaseAdapter.OnItemClickListener listener) {
        DownloadQualityAdapter2 adapter = new DownloadQualityAdapter2(context);
        adapter.setSelectedIndex(selectedBitrate);
        adapter.setItems(items);
        adapter.setOnItemClickListener(listener);
        return adapter;
    }

    /**
     * A width of zero or less falls back to the x420 dimension, and a height of zero or less
     * becomes WRAP_CONTENT. For example, (0, 0) gives a window x420 wide and as tall as its
     * content.
     */
    private void setupWindow(int width, int height) {
        if (width <= 0) {
            width = getContext().getResources().getDimensionPixelSize(R.dimen.x420);
        }
        if (height <= 0) height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        contentView = View.inflate(getContext(), R.layout.dialog_list, null);
        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_black_dialog));
        } else {
            contentView.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_white_dialog));
        }
        setContentView(contentView, layoutParams);
        // The transparent window lets the skin drawable on contentView act as the only visible
        // background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns the position of the first item whose level equals selectedBitrate, or 0 for a null
     * list or no match. For levels [128, 320], a value of 320 gives 1 and a value of 192 gives 0.
     */
    protected int indexOfId(List<DownloadQualityAdapter2.QualityItem> items, int selectedBitrate) {
        if (items == null) return 0;
        // 找到 level 与 selectedBitrate 相等的项
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLevel() == selectedBitrate) {
                return i;
            }
        }
        // 如果没有完全匹配，选第一个
        return 0;
    }

    /**
     * Before onCreate, listView is null and the adapter is only stored for onCreate to attach.
     * After onCreate, the adapter is attached only when the list was hidden as empty, and an
     * already visible list keeps its current adapter.
     */
    public void setListAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (listView != null && listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        }
    }

    private ThemeChangeListener themeListener = new ThemeChangeListener() {
        @Override
        public void onThemeChanged(boolean isDeep) {
            if (isDeep) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinResources().getColor(R.color.deep_text), titleView);
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_black_dialog), contentView);
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinResources().getColor(R.color.shallow_text), titleView);
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_white_dialog), contentView);
            }
            // Refreshing the adapter rebinds the rows, so rows that pick their colors while
            // binding follow the new theme.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = contentView.findViewById(R.id.rv_content);
        listView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        titleView = contentView.findViewById(R.id.tv_title);
        titleView.setText(title);
        // 确定 closes the dialog, a row tap having stored the choice; PlaylistSelectDialog sets its own.
        contentView.findViewById(R.id.btn_positive).setOnClickListener(v -> dismiss());
        if (SkinManager.getInstance().isDeepMode()) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.deep_text));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.shallow_text));
        }
        // An empty or missing adapter hides the list, and a later setListAdapter call can show it
        // again.
        if (adapter != null && adapter.getItemCount() > 0) {
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

}
