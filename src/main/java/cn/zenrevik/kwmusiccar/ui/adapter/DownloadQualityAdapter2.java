/*
 * Shows a list of selectable quality entries, each drawn as its name plus optional extra text,
 * with a VIP icon and a selection marker. The single `selectedIndex` field decides which row's
 * marker is selected when rows are bound. `setSelectedIndex` only stores the value, so the caller
 * must trigger a rebind to show the change. Text colour follows the skin's deep or shallow mode at
 * bind time.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import skin.SkinManager;

public class DownloadQualityAdapter2 extends BaseListAdapter<DownloadQualityAdapter2.QualityItem> {
    private int selectedIndex = 0;

    public DownloadQualityAdapter2(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ListNameViewHolder nameViewHolder = (ListNameViewHolder) holder;
        QualityItem item = getItem(position);
        String value = item.getName();

        // The extra text is appended after two spaces only when it is non-empty; for example, name
        // "A" with extra "B" shows "A  B", and name "A" with a null extra shows just "A".
        if (!TextUtils.isEmpty(item.getExtra())) {
            value += "  " + item.extra;
        }

        nameViewHolder.nameView.setText(value);

        if(SkinManager.getInstance().isDeepMode()) {
            nameViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            nameViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }

        // The icon follows the `available` flag: it is visible when true and GONE, taking no
        // space, when false.
        nameViewHolder.vipIcon.setVisibility(item.available ? View.VISIBLE : View.GONE);

        // Both branches set the state explicitly because holders are recycled and could otherwise
        // keep an earlier row's selection.
        if (selectedIndex == position) {
            nameViewHolder.selectIcon.setSelected(true);
        } else {
            nameViewHolder.selectIcon.setSelected(false);
        }
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListNameViewHolder(View.inflate(context, R.layout.download_quality_sel_item, null));
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public static class QualityItem {
        private int level;
        private String name;
        public String extra;
        private boolean available;

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getExtra() {
            return extra;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * Items are equal when their levels match and their names match under TextUtils.equals.
         * The first branch covers two null names, a case the final line also accepts.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof QualityItem)) {
                return false;
            }
            QualityItem item = (QualityItem) obj;
            if (name == null && item.name == null && item.level == level) {
                return true;
            }
            return item.level == level && TextUtils.equals(item.name, name);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }
    }

}
