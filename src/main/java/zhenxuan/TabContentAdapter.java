/*
 * Wraps one existing TabEntityView as the single item of a RecyclerView. When a holder is created,
 * the view is detached from any earlier parent, given the chosen width and a wrap-content height,
 * and wrapped in a bare holder. Binding does nothing, since the view carries its own content.
 */
package zhenxuan;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntityView;

/**
 * Puts one section view (a TabEntityView) into a list of sections, at its full width or at the
 * given one.
 */
public class TabContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TabEntityView<?> tabView;
    private final int itemWidth;

    public TabContentAdapter(TabEntityView<?> tabView) {
        this(tabView, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public TabContentAdapter(TabEntityView<?> tabView, int itemWidth) {
        this.tabView = tabView;
        this.itemWidth = itemWidth;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A View can have only one parent, so a parent left over from an earlier holder or layout
        // is removed first. Without this, adding the view again would throw IllegalStateException.
        if (tabView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tabView.getParent()).removeView(tabView);
        }
        tabView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(tabView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Exactly one item, the tabView itself.
        return 1;
    }
}
