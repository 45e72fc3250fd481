/*
 * Checks two ways of leaving the main page. In the first, the back key opens a dialog whose Exit
 * button finishes the main activity. In the second, the top bar's home control starts the home
 * activity of a launcher that the test registers with Robolectric's package manager. Each case
 * drains or resets what Robolectric has recorded, so only the effects of its own action are
 * checked.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.kwmusixxxxx.R;

/** Back on the main page asks whether to exit; "Exit" closes the app's pages. Home leaves for the car's launcher. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends MainPageTestBase {

    @Test
    public void backOnMainPageThenExit() {
        // Clears the recorded dialogs so the search for Exit only sees the one the back key opens.
        ShadowDialog.reset();
        // Only a key-down event is sent, and that alone is expected to bring up the dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The Exit text is looked for inside that dialog's own window, not the main page's.
        tap(shownText(dialogWith("Exit").getWindow().getDecorView(), "Exit"));
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing shows that finish was called, even though Robolectric has not destroyed the
        // activity yet.
        assertTrue(main.isFinishing());
    }

    @Test
    public void topBarHomeOpensTheLauncher() throws Exception {
        // Android's part: the car has a launcher, the home screen
        ComponentName launcher = new ComponentName("car.launcher", "car.launcher.Home");
        // MAIN with the HOME and DEFAULT categories is the filter a home-screen activity declares,
        // so a home intent can resolve to this launcher.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity has to be known to the package manager before a filter can be attached to
        // it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Activities started while the main page was setting up are drained here, so the next one
        // read is the one Home starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what Home starts is looked at
        }

        main.findViewById(R.id.iv_top_home).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The intent names the registered launcher's package, so it goes to that launcher and not
        // to any home screen.
        assertEquals("car.launcher", home.getPackage());
    }
}
