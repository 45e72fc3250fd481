/*
 * Checks that a VIP spectrum style does not take effect for a user who has not paid. The test
 * opens now playing and taps the spectrum button, then waits for the popup that lists the styles.
 * It taps the second row and checks two things: the next started activity is the pay page, and
 * SpectrumUtils still reports the effect name it had before the tap.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.ui.spectrum.SpectrumUtils;

/** The spectrum button lists the styles in a popup; a VIP style picked by an unpaid user opens the VIP page and is not applied. */
@RunWith(RobolectricTestRunner.class)
public class SpectrumStyleTest extends NowPlayingTestBase {

    @Test
    public void vipStyleIsNotAppliedForUnpaidUser() {
        View root = openNowPlaying();
        // The effect name is read before any tap, so the final assertion can show that picking the
        // VIP style changed nothing.
        String before = SpectrumUtils.getEffectName();
        root.findViewById(R.id.iv_spectrum).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Idling the main looper lets the RecyclerView in the new popup lay out its rows, so
        // getChildAt(1) returns a row view rather than null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView styles = popup.getContentView().findViewById(R.id.rv_select_spectrum);
        // The popup is expected to list exactly three styles. Row index 1 is the one tapped below,
        // and it must be a VIP style for this test to hold.
        assertEquals(3, styles.getAdapter().getItemCount());
        styles.getChildAt(1).performClick();
        // Two seconds of looper time let any posted or delayed handling of the click run before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WebPayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName()); // the VIP page
        assertEquals(before, SpectrumUtils.getEffectName());
    }
}
