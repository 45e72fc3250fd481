package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusixxxxx.R;

/** The guide bar on the Mine page (from the server's bar config) opens its guide picture; close ends it. */
@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest extends MainPageTestBase {

    @Test
    public void mineGuideBarOpensThePicture() {
        tap(main.findViewById(R.id.fra_item_mine));
        String tip = "Sign in to keep your music on every car";
        waitFor(() -> shownText(main.getWindow().getDecorView(), tip) != null);
        tap(shownText(main.getWindow().getDecorView(), tip));
        shadowOf(Looper.getMainLooper()).idle();
        // the guide, whichever of the start's popups (the app shows two before it) came last
        Dialog guide = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GuideDialog).reduce((a, b) -> b).orElse(null);
        assertTrue(guide != null && guide.isShowing());
        guide.findViewById(R.id.guidebar_close).performClick();
        assertFalse(guide.isShowing());
    }
}
