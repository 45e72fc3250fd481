/*
 * Lists playback speeds in a RecyclerView, one centred TextView per speed, and marks the row at
 * selectedIndex as selected and highlighted. The caller moves the mark with setSelectedIndex,
 * which rebinds every row so the old row loses its highlight.
 */
package chapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;

/**
 * The playback speeds of the speed dialog ("1.25x"); the current one is shown selected.
 */
public class SpeedAdapter extends BaseAdapter {
    private final Float[] speeds;
    /**
     * Starts at 0, so the first speed shows selected until setSelectedIndex is called; an index
     * outside the array selects no row.
     */
    private int selectedIndex;

    public SpeedAdapter(Context context, Float[] speeds) {
        super(context);
        this.speeds = speeds;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public Float getItem(int position) {
        return speeds[position];
    }

    @Override
    public int getItemCount() {
        return speeds.length;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        // These values are pixels, so the padding's visual size changes with screen density.
        text.setPadding(24, 16, 24, 16);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView text = (TextView) holder.itemView;
        // The Float is printed with Float.toString, so 1.25f shows "1.25x" and 1.0f shows "1.0x".
        text.setText(getItem(position) + "x");
        text.setSelected(position == selectedIndex);
        text.setTextColor(text.getResources().getColor(position == selectedIndex
                ? R.color.text_color_highlight : R.color.shallow_text_c2));
    }
}
