/*
 * Checks LoadStateRecycleView's load-more calls against a plain adapter of 20 rows, each 100
 * pixels tall, in a 400 by 500 view. That gives 2000 pixels of content in 500 visible pixels.
 * Scrolls are driven with scrollBy, and the test counts how often the listener fires. It then
 * repeats the end scroll after showLoadError and after showLoadComplete to check whether another
 * request is made.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paging of the library's digital albums: one request per scroll to the end, none once complete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadStateRecycleViewTest {
    /**
     * This counter is a field because the lambda given as load-more listener cannot change a local
     * variable.
     */
    private int loads;

    @Test
    public void asksForMoreOncePerEndUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadStateRecycleView list = new LoadStateRecycleView(activity);
        // Every load-more request adds one to the counter, which the assertions below compare
        // against expected totals.
        list.setLoadMoreListener(() -> loads++);
        list.bindAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // The view is measured and laid out by hand at a fixed size, so scrollBy has real rows and
        // bounds to scroll within.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 500));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 500);

        // Three hundred pixels of 2000 is far from the end, so no request is expected yet.
        list.scrollBy(0, 300);
        assertEquals(0, loads);
        // A scroll of 5000 pixels goes past the end and is clamped there. The extra 10 pixels at
        // the end must not trigger a second request, so the count is exactly one.
        list.scrollBy(0, 5000);
        list.scrollBy(0, 10);
        assertEquals(1, loads);

        // After an error the next scroll to the end asks again: moving back 10 pixels and forward
        // 10 raises the count to two.
        list.showLoadError();
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(2, loads);

        // Once loading is marked complete, the same back-and-forth scroll leaves the count at two.
        list.showLoadComplete();
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(2, loads);
    }
}
