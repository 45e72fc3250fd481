/*
 * Shows a single icon as the only item of a recycler list, so every position maps to the same icon
 * resource. The view is built in code. Each bind picks the deep-skin icon or the normal one from
 * the skin manager's state at that moment.
 */
package header;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;
import skin.SkinManager;

/**
 * One icon heading a section (a tap opens the section), drawn in the light or the deep skin's
 * version.
 */
public class IconTabAdapter extends BaseAdapter {
    private final int iconRes;
    private final int deepIconRes;

    public IconTabAdapter(int iconRes, int deepIconRes) {
        this.iconRes = iconRes;
        this.deepIconRes = deepIconRes;
    }

    @Override
    public Object getItem(int position) {
        return iconRes;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        // With wrap_content on both sides, adjusting bounds keeps the drawable's aspect ratio.
        icon.setAdjustViewBounds(true);
        // the word on the placeholder art: the icon's name
        icon.setContentDescription(parent.getResources().getResourceEntryName(iconRes));
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(icon);
    }

    /**
     * The skin is read here, so after a skin switch the cell shows the other icon only once it is
     * bound again.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((ImageView) holder.itemView).setImageResource(SkinManager.getInstance().isDeepMode() ? deepIconRes : iconRes);
    }
}
