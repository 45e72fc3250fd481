package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back on the main page asks whether to exit; "Exit" closes the app's pages. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends MainPageTestBase {

    @Test
    public void backOnMainPageThenExit() {
        ShadowDialog.reset();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        tap(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
