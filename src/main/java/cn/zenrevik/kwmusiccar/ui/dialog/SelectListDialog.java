/*
 * Presents a list of names in a themed dialog where at most one name can be selected, and reports
 * the chosen position when the title view is tapped. The constructor builds everything: it turns
 * the names into selectable items and hands them to the adapter. selectedIndex mirrors the
 * selected item. The inherited theme hook recolours the frame and redraws the list on dark-mode
 * switches.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialog extends ThemeAwareDialog {
    private View contentView;
    private TextView titleView;

    private RecyclerView recyclerView;

    private List<SelectItem> items;

    private List<String> names;

    private SelectCallback callback;

    private AddMusicListAdapter adapter;

    /**
     * The click handler keeps this equal to the position of the one selected item, or -1 when no
     * item is selected.
     */
    private int selectedIndex = -1;

    /**
     * An inner, non-static class, so each instance holds a reference to its dialog. New items
     * start unselected.
     */
    public class SelectItem {
        public String getName() {
            return name;
        }

        private String name;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        private boolean selected;

        public SelectItem(String name) {
            this.name = name;
            this.selected = false;
        }
    }

    public interface SelectCallback {
        void onSelected(int index);
    }

    private void buildItems() {
        // Null or empty names leave items null, and setupList then gives the adapter no items.
        if (this.names != null && this.names.size() > 0) {
            items = new ArrayList<>();
            for (String s : this.names) {
                items.add(new SelectItem(s));
            }
        }
    }

    private void setupList() {
        recyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(),RecyclerView.VERTICAL, false));
        adapter = new AddMusicListAdapter(getContext());
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int index) {
                // Tapping an unselected row clears all the others and selects it, while tapping
                // the selected row clears it. For example, with row 2 selected, tapping 2 sets
                // selectedIndex to -1, and tapping 0 sets it to 0.
                if (!SelectListDialog.this.items.get(index).isSelected()) {
                    for (SelectItem item : SelectListDialog.this.items) {
                        item.setSelected(false);
                    }
                    SelectListDialog.this.items.get(index).setSelected(true);
                    selectedIndex = index;
                } else {
                    SelectListDialog.this.items.get(index).setSelected(false);
                    selectedIndex = -1;
                }

                // Redraws every row because up to two rows change state.
                SelectListDialog.this.adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        // Items are built after the adapter is attached and then passed to it.
        this.buildItems();
        if (this.items != null) {
            adapter.setItems(this.items);
        }
    }

    private void setupView(String title) {
        Context context = this.getContext();
        contentView = View.inflate(context, R.layout.dialog_select_list,null);

        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground(this.getContext().getDrawable((R.drawable.shap_black_dialog)));
        } else {
            contentView.setBackground(this.getContext().getDrawable((R.drawable.shap_white_dialog)));
        }
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y500);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        setContentView(contentView, params);

        titleView = contentView.findViewById(R.id.btn_add);
        titleView.setText("" + title);
        titleView.setSelected(true);
        recyclerView = contentView.findViewById(R.id.addList);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a row is selected and a callback exists. Then it reports the
                // index and closes.
                if (callback != null && selectedIndex != -1) {
                    callback.onSelected(selectedIndex);
                    dismiss();
                }
            }
        });
        setupList();
    }

   public SelectListDialog(Context context, String title, List<String> items, SelectCallback callback) {
        super(context);
        this.callback = callback;
        this.names = items;
        // setupView picks the initial colours from the current mode. The listener set next only
        // handles later switches.
        this.setupView(title);
        this.setListener(themeListener);
    }

    /**
     * Field initializers run before the constructor body, so themeListener is already non-null
     * when setListener is called.
     */
    private ThemeChangeListener themeListener = new ThemeChangeListener() {
        @Override
        public void onThemeChanged(boolean darkMode) {
            if (darkMode) {
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_black_dialog), contentView);
            } else {
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_white_dialog), contentView);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

}
