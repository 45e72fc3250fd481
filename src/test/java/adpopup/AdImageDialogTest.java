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

import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusixxxxx.R;

@RunWith(RobolectricTestRunner.class)
public class AdImageDialogTest {

    /** An image ad handed to the main page shows in its dialog until closed; an empty link shows none. */
    @Test
    public void imageAdShowsUntilClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(DialogUtils.showTextDialog(activity, ""));

        Dialog dialog = DialogUtils.showTextDialog(activity, "http://127.0.0.1:9/ad.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        AdPopupManager.currentAdIndex = 0;
        dialog.findViewById(R.id.iv_ad_propagation_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(AdPopupManager.currentAdIndex == -1);
    }
}
