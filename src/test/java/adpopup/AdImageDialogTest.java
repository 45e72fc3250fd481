/*
 * Robolectric tests of two ad popups: showTextDialog with an image link, and AdPopupManager.show
 * with a home popup ad. The main looper is driven by hand with idle and idleFor, so posted work
 * and delayed closes run at chosen moments. The image links point at the local host, so the tests
 * check only showing and closing, not the picture.
 */
package adpopup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import ad.AdInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusixxxxx.R;

@RunWith(RobolectricTestRunner.class)
public class AdImageDialogTest {

    /** An image ad handed to the main page shows in its dialog until closed; an empty link shows none. */
    @Test
    public void imageAdShowsUntilClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty link yields no dialog at all, shown by the null return.
        assertNull(DialogUtils.showTextDialog(activity, ""));

        Dialog dialog = DialogUtils.showTextDialog(activity, "http://127.0.0.1:9/ad.png");
        // Runs what the dialog posted to the main thread before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // Set to 0 first, so the later -1 shows that the close button reset it.
        AdPopupManager.currentAdIndex = 0;
        dialog.findViewById(R.id.iv_ad_propagation_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(AdPopupManager.currentAdIndex == -1);
    }

    /** The home page's popup ad closes itself after five seconds and hands on to what waits for it. */
    @Test
    public void popupAdClosesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo ad = new AdInfo();
        ad.imageUrl = "http://127.0.0.1:9/popup.png";
        boolean[] closed = {false};
        // true means the manager took the ad; the lambda records that the close listener ran.
        assertTrue(AdPopupManager.getInstance().show(AdType.HOME_POPUP, activity, ad, d -> closed[0] = true));
        // Four seconds is short of the five-second timer, so closed stays false; two more, six in
        // all, pass it.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertFalse(closed[0]);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(closed[0]);
    }
}
