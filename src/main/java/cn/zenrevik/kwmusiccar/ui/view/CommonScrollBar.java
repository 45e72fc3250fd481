package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical scroll bar beside a list: the thumb follows the list's scroll position, and dragging it
 * scrolls the list. It hides itself while the whole list fits on screen.
 */
public class CommonScrollBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private float lastY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            update();
        }
    };

    public CommonScrollBar(Context context) {
        this(context, null);
    }

    public CommonScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33888888);
        thumbPaint.setColor(0xFF888888);
    }

    /** A thin strip: wrap_content takes no more of the list's room than the bar needs (a plain View would take it all). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) (6 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(thickness, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
        }
        update();
    }

    private void update() {
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        setVisibility(range > extent ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawRoundRect(0, 0, w, h, w / 2, w / 2, trackPaint);
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        if (range <= extent) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        float thumb = Math.max(w, h * extent / range);
        float top = (h - thumb) * offset / (range - extent);
        canvas.drawRoundRect(0, top, w, top + thumb, w / 2, w / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int range = recyclerView.computeVerticalScrollRange();
                int extent = recyclerView.computeVerticalScrollExtent();
                if (getHeight() > 0 && range > extent) {
                    recyclerView.scrollBy(0, (int) ((event.getY() - lastY) * range / getHeight()));
                }
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
