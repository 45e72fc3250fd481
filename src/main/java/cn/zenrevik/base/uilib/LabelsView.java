/*
 * setLabels rebuilds one single-line TextView child per string, with padding taken from the label
 * margin, the current text colour and its own copy of the background. onMeasure places the
 * children in rows, hides those past the line limit and sizes the group; onLayout then positions
 * the visible ones by the same wrapping rule. The colour and background setters restyle existing
 * children as well as later ones, while margin and line-limit changes only ask for a new layout.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Text labels (search words) laid out left to right and wrapped onto new lines, up to a number of
 * lines; a tap on a label is told with the label, its text and its position.
 */
public class LabelsView extends ViewGroup {

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    private int labelMargin;
    /**
     * No line limit until setMaxLines is called.
     */
    private int maxLines = Integer.MAX_VALUE;
    private int textColor = 0xFF000000;
    private Drawable labelBackground;
    private OnLabelClickListener listener;

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        // Old labels are dropped first; a null list leaves the view empty.
        removeAllViews();
        if (labels == null) {
            return;
        }
        // Sides get half the margin and top and bottom a quarter, e.g. a margin of 20 gives 10 px
        // and 5 px.
        int pad = labelMargin / 2;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final String text = labels.get(i);
            final TextView label = new TextView(getContext());
            label.setText(text);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setTextColor(textColor);
            label.setPadding(pad, pad / 2, pad, pad / 2);
            // Each label gets its own mutated drawable from the constant state, so a state change
            // on one label doesn't show on the others; a drawable without a constant state is not
            // applied.
            if (labelBackground != null && labelBackground.getConstantState() != null) {
                label.setBackground(labelBackground.getConstantState().newDrawable().mutate());
            }
            // The listener is read at click time, so one set after setLabels still hears the
            // clicks; the data passed is the label's string.
            label.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onLabelClick(label, text, position);
                }
            });
            addView(label);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public void setLabelMargin(int margin) {
        labelMargin = margin;
        requestLayout();
    }

    public void setMaxLines(int lines) {
        maxLines = lines;
        requestLayout();
    }

    public void setLabelTextColor(int color) {
        textColor = color;
        // The cast relies on the children being the TextViews that setLabels adds.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    public void setLabelBackground(Drawable background) {
        labelBackground = background;
        for (int i = 0; i < getChildCount(); i++) {
            // A null background, or one without a constant state, leaves the current labels'
            // backgrounds as they are, and labels built later get none.
            if (background != null && background.getConstantState() != null) {
                getChildAt(i).setBackground(background.getConstantState().newDrawable().mutate());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit nothing wraps and all labels share one line.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int lines = 1;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Labels are measured at their natural size and never squeezed to fit a row.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Wraps only when the row already holds a label, so a label wider than the row is
            // still placed, alone on its line.
            if (x > 0 && x + w > maxWidth) {
                lines++;
                // Rows past the limit add no height, so the measured height stops at maxLines
                // rows.
                if (lines <= maxLines) {
                    height += lineHeight + labelMargin;
                    lineHeight = 0;
                }
                x = 0;
            }
            // Labels on rows past the limit become GONE, which onLayout skips; e.g. with maxLines
            // 2 and five labels fitting two per row, the fifth is hidden.
            child.setVisibility(lines > maxLines ? GONE : VISIBLE);
            if (lines <= maxLines) {
                x += w + labelMargin;
                // x carries a trailing margin after each label, which is taken off for the row's
                // true width: labels of 100 and 80 with margin 10 give x = 200 and widest 190.
                widest = Math.max(widest, x - labelMargin);
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
        }
        // Adds the last row and the vertical padding; with no children the height is just the
        // padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact spec win and caps the wanted size at an at-most spec.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in the view's own coordinates, since l and r are the parent's.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // Same wrap test as onMeasure, now against the laid-out width; the GONE labels were
            // skipped above so they take no room.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + labelMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + labelMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
