/*
 * A RecyclerView adapter that copies the given labels into its own list and builds each cell as a
 * centred white TextView. On bind, the cell whose position equals the selected index is marked and
 * coloured. Changing the selection redraws the cells, and no cell is picked until then, because
 * the index starts at -1.
 */
package priletra;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter ranges of the kids zone's chapter picker, one cell each; the picked one shows
 * highlighted.
 */
public class TryChildInfo extends BaseAdapter {
    private static final int COLOR_NORMAL = 0xFF3A3F4A;
    private static final int COLOR_SELECTED = 0xFFFF8A00;
    private final List<String> items = new ArrayList<>();
    private int selectedPosition = -1;

    /**
     * The labels are copied, so later changes to the caller's list don't reach the adapter, and a
     * null list gives an empty picker.
     */
    public TryChildInfo(Context context, List<String> items) {
        super(context);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed because the adapter doesn't keep which cell was picked before,
        // so it can't redraw just the old and new cells.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 48 density-independent pixels turned into pixels: at density 2.0 a cell is 96 px tall,
        // and the cast drops any fraction.
        int height = (int) (parent.getResources().getDisplayMetrics().density * 48);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView view = (TextView) holder.itemView;
        view.setText(items.get(position));
        view.setSelected(position == selectedPosition);
        // Both branches set the colour, so a recycled cell that was highlighted goes back to the
        // normal colour.
        view.setBackgroundColor(position == selectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
